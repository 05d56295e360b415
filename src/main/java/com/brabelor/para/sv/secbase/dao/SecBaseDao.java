/*
 * Reads and updates security base records. Each query method gets its own connection from
 * loadNewConnection, takes SQL from the inherited sqlbuilder, a new SecBaseSqlBuilder or a new
 * SecBaseInfoSqlBuilder, binds parameters by position, and maps rows into SecBase, SecShortPojo,
 * CfSec or SecTransfer beans, mostly through ResultSetTools. The result set, statement and
 * connection are then released in a finally block. The generic condition queries build an ordered
 * parameter-name list with getParaNameListByMap, and that list drives both the SQL text and the
 * binding order. updateSecInfoByResult compares an external result set with records from the
 * SECBASE cache through refreshZqProperties or refreshLcProperties, sets the changed fields on
 * those records and saves them with updateById.
 */
package com.brabelor.para.sv.secbase.dao;

import com.brabelor.cache.SecBaseCache;
import com.brabelor.data.mp.secTransfer.pojo.SecTransfer;
import com.brabelor.dayf.actProvider.dbUtils.BeanProcessor;
import com.brabelor.framework.api.busoperservice.RunningLog;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.common.co.ShortDataListPackage;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.framework.util.PojoUtils;
import com.brabelor.uco.support.comm.pojo.SecShortPojo;

import dataservice.comm.pojo.CfSec;
import dataservice.comm.pojo.SecBase;

import java.beans.PropertyDescriptor;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 基础信息-证券信息
 */
public class SecBaseDao extends GeneralDao {

	/**
	 * SecBaseDao
	 */
	public SecBaseDao(DbPool pool, SQLBuilder sqlBuilder) {
		// getRate, getSecBaseARG, getSecBaseBySecCode, getSecBaseBySecMktCode and
		// getSecBaseByVarDur cast this.sqlbuilder to SecBaseSqlBuilder, so the builder given here
		// must be of that type; otherwise those calls fail with a ClassCastException wrapped in
		// ServiceException.
		super(pool, sqlBuilder);
	}
	/**
	 * 根据条件分页查询.basePojo子类不能为抽象类
	 * @param paraMap
	 * @param page
	 * @param clazz
	 * @return
	 *
	 */
	@Override
	public List<BasePojo> queryByConditionPage(
			HashMap<String,Object> paraMap, PageInation page, Class<?> clazz) {
		// Filled one bean per row and returned only on success; any failure surfaces as
		// DataAccessException instead of a partial list.
		List<BasePojo> pojoList = new ArrayList<BasePojo>();
		List<String> paraNameList = new ArrayList<String>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		ResultSetTools rsTools = null;

		try {
			// The row mapper shares the inherited builder, so the column-to-property naming it
			// uses matches the SQL that builder produces below.
			rsTools = new ResultSetTools(this.dbNameResolver, this.sqlbuilder);
			// The same list instance feeds getQueryConditionSql and the binding loop, so the
			// placeholder order in the SQL and the bind order always agree.
			paraNameList = getParaNameListByMap(paraMap,paraNameList);
			
			conn = loadNewConnection();
			// Auto-commit is switched off for the select and restored to true after the commit, so
			// the connection is left in auto-commit mode when it is released.
			conn.setAutoCommit(false);
			sql = sqlbuilder.getQueryConditionSql(paraNameList);
			// Paging is added to the SQL text by the inherited buildPagingSql; the bind loop below
			// binds only the condition values.
			sql = buildPagingSql(sql, page);
			pstmt = conn.prepareStatement(sql);
			logger.debug(sql);			
			// The list from getParaNameListByMap can end with the N_CHECK_STATE value rather than
			// a key. When SqlUtil.isSearchTypeValueExists reports true, the last element is
			// removed before binding.
			if(SqlUtil.isSearchTypeValueExists(paraNameList)){
				paraNameList.remove(paraNameList.size()-1);
			}
			// JDBC parameters start at 1. index advances only after a value is bound, so a skipped
			// entry does not use up a placeholder.
			int index = 1;
			for(String valueFieldName:paraNameList){
				if("N_CHECK_STATE".equals(valueFieldName)){//审核状态特殊处理
					continue;
				}
				// For ARRAY_ keys, the value is turned into a string with String.valueOf and
				// handed to OraDbTool, which builds a SQL array for setArray; a null value becomes
				// the text "null".
				if(valueFieldName.startsWith("ARRAY_")){
					pstmt.setArray(index, OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(paraMap.get(valueFieldName)),conn));
				}else{
					Object paraValue = paraMap.get(valueFieldName);
					// A java.util.Date is rewrapped as java.sql.Date from its epoch milliseconds,
					// because setDate accepts only the SQL type.
					if(paraValue instanceof Date){
						java.sql.Date dateValue = new java.sql.Date(((Date)paraValue).getTime());
						pstmt.setDate(index, dateValue);
					}else{
						pstmt.setObject(index, paraMap.get(valueFieldName));
					}
				}
				index++;
			}
			rs = pstmt.executeQuery();
			conn.commit();
			conn.setAutoCommit(true);
			//获取类里面定义的属性
			PropertyDescriptor[] props = null;
			// clazz.newInstance needs a concrete class with an accessible no-arg constructor,
			// which is why the Javadoc rules out abstract subclasses. The descriptors are read
			// once and reused for every row.
			props = PojoUtils.getPropertyDescriptors((BasePojo)clazz.newInstance());
			while (rs.next()) {
				// Each row is mapped through the precomputed descriptors, then optionally given
				// the market short name below before it is added.
				BasePojo t = (BasePojo) rsTools.ResultToBean(rs, clazz, props);
				//处理交易市场简称(C_MKT_CODE_JC)中间表字段
				if(!StringUtil.IsNullOrEmptyT(rs.getString("c_sec_var_code")) && 
						(rs.getString("c_sec_var_code").substring(0, 2).equalsIgnoreCase("GP") ||
								rs.getString("c_sec_var_code").substring(0, 2).equalsIgnoreCase("ZQ") ||
								rs.getString("c_sec_var_code").substring(0, 2).equalsIgnoreCase("HG"))){
							// Reached only when c_sec_var_code is non-empty and its first two
							// letters, ignoring case, are GP, ZQ or HG. For example "zq01"
							// qualifies and "LC01" does not. A null C_MKT_CODE_JC leaves the
							// mapped value unchanged.
							if(rs.getString("C_MKT_CODE_JC") != null){
								// This cast assumes clazz is SecBase or a subclass; any other
								// class fails here and is rethrown as DataAccessException.
								SecBase secBase = (SecBase)t;
								secBase.setC_MKT_CODE_JC(rs.getString("C_MKT_CODE_JC"));
							}
				}
				pojoList.add(t);
			}
			return pojoList;
		} catch (Exception ex) {
			// Reflection errors, SQL errors and cast errors all end here and are rethrown with the
			// message prefixed.
			throw new DataAccessException("查询失败："+ ex.getMessage(), ex);
		} finally {
			// Resources are closed in reverse order of opening; this runs after the return value
			// is computed and also when an exception is thrown.
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}
	/**
	 * 根据条件查询总数
	 * @param paraMap
	 * @return
	 *
	 */
	@Override
	public int queryByConditionCount(HashMap<String,Object> paraMap) {
		List<String> paraNameList = new ArrayList<String>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		int pageCnt = 0;
		try {			
			// The count SQL is built from the same ordered name list as the page query, so a page
			// and its total use identical conditions.
			paraNameList = getParaNameListByMap(paraMap,paraNameList);
			conn = loadNewConnection();
			conn.setAutoCommit(false);
			sql = sqlbuilder.getQueryConditionCountSql(paraNameList);
			pstmt = conn.prepareStatement(sql);
			logger.debug(sql);
			// The trailing search-type entry is dropped exactly as in queryByConditionPage, to
			// keep the bound parameter count in line with that query.
			if(SqlUtil.isSearchTypeValueExists(paraNameList)){
				paraNameList.remove(paraNameList.size()-1);
			}
			int index = 1;
			// Unlike the page query, Date values are not converted here; every non-array value
			// goes through setObject as is.
			for(String valueFieldName:paraNameList){
				if("N_CHECK_STATE".equals(valueFieldName)){//审核状态特殊处理
					continue;
				}
				if(valueFieldName.startsWith("ARRAY_")){
					pstmt.setArray(index, OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(paraMap.get(valueFieldName)),conn));
				}else{
					pstmt.setObject(index, paraMap.get(valueFieldName));
				}
				index++;
			}
			rs = pstmt.executeQuery();
			conn.commit();
			conn.setAutoCommit(true);
			// Reads the CNT column. If more than one row comes back the last one wins, and no row
			// leaves the count at 0.
			while (rs.next()) {
				pageCnt = rs.getInt("CNT");
			}
		} catch (Exception ex) {
			throw new DataAccessException("查询失败："+ ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return pageCnt;
	}
	
	/**
	 * Builds the ordered parameter list. C_SEC_CODE, C_SEC_MKT_CODE and C_SEC_ISIN_CODE come first
	 * in that fixed order when present, then the other keys in HashMap iteration order, and last
	 * the value of N_CHECK_STATE. For example, {C_SEC_MKT_CODE=x, C_SEC_NAME=y, N_CHECK_STATE=1,
	 * dataClass=z} yields [C_SEC_MKT_CODE, C_SEC_NAME, "1"]. The passed list is appended to and
	 * also returned.
	 */
	protected List<String> getParaNameListByMap(HashMap<String,Object> paraMap,List<String> paraNameList){
		
		String checkStateValue = "";//解决审核状态固定置于末尾的问题
		if (paraMap.containsKey("C_SEC_CODE")) {
			paraNameList.add("C_SEC_CODE");
		}
		if(paraMap.containsKey("C_SEC_MKT_CODE")){
			paraNameList.add("C_SEC_MKT_CODE");
		}
		if(paraMap.containsKey("C_SEC_ISIN_CODE")){
			paraNameList.add("C_SEC_ISIN_CODE");
		}
		Iterator<Map.Entry<String, Object>> it = paraMap.entrySet().iterator();
		Map.Entry<String, Object> entry = null;
		while (it.hasNext()) {
			entry = it.next();
			// The three leading keys were added above and are skipped here to avoid duplicates;
			// dataClass is never treated as a condition.
			if("C_SEC_CODE".equals(entry.getKey()) || "C_SEC_MKT_CODE".equals(entry.getKey()) || "C_SEC_ISIN_CODE".equals(entry.getKey()) || "dataClass".equals(entry.getKey())){//不需要重复添加的key
				
				continue;
			}
			if("N_CHECK_STATE".equals(entry.getKey())){
				// String.valueOf turns a null value into "null", so a present but null
				// N_CHECK_STATE still adds an entry at the end.
				checkStateValue = String.valueOf(entry.getValue());
				continue;//解决审核状态固定置于末尾
			}
			paraNameList.add(entry.getKey());
		}
		
		// An empty-string check-state value, or a missing key, adds nothing, so the list then ends
		// with an ordinary field name.
		if(!"".equals(checkStateValue)){
			paraNameList.add(checkStateValue);
		}
		return paraNameList;
	}
	
	
	
	/**
	 * 根据证券代码查询对象，然后从对象中获取换断比例的值
	 * @param secCode
	 * @return
	 */
	public BigDecimal getHDAmountBySecCode(String secCode){
		// Stays ONE only when no row matches. A matching row whose N_AMOUNT_HD is SQL NULL makes
		// getBigDecimal return null, and that null is returned.
		BigDecimal hdAmount = BigDecimal.ONE; //默认值是1
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		try{
			conn = this.loadNewConnection();
			
			// Uses a new SecBaseSqlBuilder instead of the inherited builder, so this query does
			// not depend on how the DAO was constructed.
			SecBaseSqlBuilder secBaseSqlBuilder = new SecBaseSqlBuilder();
			sql = secBaseSqlBuilder.getHDAmountBySecCodeSql();
			pstmt = conn.prepareStatement(sql);
			logger.debug(sql);
			
			pstmt.setString(1, secCode);
			rs = pstmt.executeQuery();
			// Only the first row is read; any further rows for the same code are ignored.
			if(rs.next()){
				hdAmount = rs.getBigDecimal("N_AMOUNT_HD");	
			}
		}catch(Exception ex){
			throw new DataAccessException("查询失败："+ ex.getMessage(), ex);
		}finally{
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return hdAmount;
	}
	
	/**
	 * Selects every column for one c_sec_code and maps the first row into a SecBase. The catch
	 * block is empty, so any failure returns null, the same as when no row matches.
	 */
	public BasePojo querySecBaseBySecCode(String secCode){
		BasePojo basePojo = null;
		String sql = " select  * from T_P_SV_SEC_BASE where c_sec_code = ? ";
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultSetTools rsTools = null;
		try {
			rsTools = new ResultSetTools(this.dbNameResolver, this.sqlbuilder);
			conn = loadNewConnection();
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, secCode);
			rs = pstmt.executeQuery();
			if (rs.next()){
				basePojo = rsTools.ResultToBean(rs, SecBase.class);
			}
		}catch(Exception e){			
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return basePojo;
	}
	
	//################ DataService Method Begin ################//
	
	public List<SecBase> getAllDataList(SecBase filter) throws ServiceException {
		// The SQL and its parameter list both come from the same builder and the same filter, so
		// the placeholder count matches the params size.
		List<SecBase> pojoList = new ArrayList<SecBase>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		ResultSetTools rsTools = null;
		SecBaseInfoSqlBuilder dsServiceBuilder = null;
		
		SecBase t = null;

		try {
			dsServiceBuilder = new SecBaseInfoSqlBuilder();
			rsTools = new ResultSetTools(this.dbNameResolver, dsServiceBuilder);
			conn = loadNewConnection();
			sql = dsServiceBuilder.getAllDataSql(filter);
			
			pstmt = conn.prepareStatement(sql);
			List<Object> params = dsServiceBuilder.getAllDataParams(filter);
			// Parameters are bound in list order, with JDBC index p + 1 for list position p.
			for (int p = 0; p < params.size(); p++) pstmt.setObject(p + 1, params.get(p));
			rs = pstmt.executeQuery();
			//获取类里面定义的属性
			PropertyDescriptor[] props = null;

			// Descriptors are taken once from a blank SecBase and shared by every row mapping.
			props = PojoUtils.getPropertyDescriptors(new SecBase());
			while (rs.next()) {
				t = rsTools.ResultToBeanGeneric(rs, SecBase.class, props);
				pojoList.add(t);
			}
		} catch (Exception ex) {
			throw new DataAccessException("查询失败："+ ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return pojoList;
	}

	/**
	 * Unfiltered version of the method above: the SQL has no placeholders, so nothing is bound.
	 */
	public List<SecBase> getAllDataList() throws ServiceException {
		List<SecBase> pojoList = new ArrayList<SecBase>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		ResultSetTools rsTools = null;
		SecBaseInfoSqlBuilder dsServiceBuilder = null;
		
		SecBase t = null;

		try {
			dsServiceBuilder = new SecBaseInfoSqlBuilder();
			rsTools = new ResultSetTools(this.dbNameResolver, dsServiceBuilder);
			conn = loadNewConnection();
			sql = dsServiceBuilder.getAllDataSql();
			
			pstmt = conn.prepareStatement(sql);
			rs = pstmt.executeQuery();
			//获取类里面定义的属性
			PropertyDescriptor[] props = null;

			// SecBase.class.newInstance serves the same purpose as new SecBase() elsewhere: it
			// supplies an instance for reading property descriptors.
			props = PojoUtils.getPropertyDescriptors(SecBase.class.newInstance());
			while (rs.next()) {
				t = rsTools.ResultToBeanGeneric(rs, SecBase.class, props);
				pojoList.add(t);
			}
		} catch (Exception ex) {
			throw new DataAccessException("查询失败："+ ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return pojoList;
	}


	/**
	 * code must contain at least four tab-separated parts, for example "A\tB\tC\tD", which bind
	 * placeholders 1 to 4 in order. String.split drops trailing empty parts, so "A\tB\t\t" yields
	 * two parts and fails with an index error that is wrapped as DataAccessException.
	 */
	public SecBase getDataByCode(String code) throws ServiceException {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		ResultSetTools rsTools = null;
		SecBaseInfoSqlBuilder dsServiceBuilder = null;
		SecBase t = null;
		String[] paramArr = null;

		try {
			paramArr = code.split("\t");
			dsServiceBuilder = new SecBaseInfoSqlBuilder();
			rsTools = new ResultSetTools(this.dbNameResolver, dsServiceBuilder);
			conn = loadNewConnection();
			conn.setAutoCommit(false);
			sql = dsServiceBuilder.getDataByCode();
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, paramArr[0]);
			pstmt.setString(2, paramArr[1]);
			pstmt.setString(3, paramArr[2]);
			pstmt.setString(4, paramArr[3]);
			logger.debug(sql);
			rs = pstmt.executeQuery();
			conn.commit();
			conn.setAutoCommit(true);
			//获取类里面定义的属性
			PropertyDescriptor[] props = null;

			props = PojoUtils.getPropertyDescriptors(new SecBase());
			// Every row is mapped, but only the last one is kept and returned; no rows gives null.
			while (rs.next()) {
				t = rsTools.ResultToBeanGeneric(rs, SecBase.class, props);
			}
		} catch (Exception ex) {
			throw new DataAccessException("查询失败："+ ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return t;
	}

	/**
	 * Each non-blank type is bound as a prefix pattern, so "GP" becomes "GP%". Null or blank
	 * entries are skipped, and the builder's getDataListByTypes must emit one placeholder for each
	 * entry that is kept.
	 */
	public List<SecBase> getDataListByTypes(String[] types) throws ServiceException {
		List<SecBase> pojoList = new ArrayList<SecBase>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		ResultSetTools rsTools = null;
		SecBaseInfoSqlBuilder dsServiceBuilder = null;
		SecBase t = null;

		try {
			dsServiceBuilder = new SecBaseInfoSqlBuilder();
			rsTools = new ResultSetTools(this.dbNameResolver, dsServiceBuilder);
			conn = loadNewConnection();
			sql = dsServiceBuilder.getDataListByTypes(types);
			pstmt = conn.prepareStatement(sql);
			int i = 1;
			for (String type : types) {
				if (type == null || type.trim().length() <= 0) {
					continue;
				}
				pstmt.setString(i++, type + "%");
			}
			logger.debug(sql);
			rs = pstmt.executeQuery();
			//获取类里面定义的属性
			PropertyDescriptor[] props = null;

			props = PojoUtils.getPropertyDescriptors(new SecBase());
			while (rs.next()) {
				t = rsTools.ResultToBeanGeneric(rs, SecBase.class, props);
				pojoList.add(t);
			}
		} catch (Exception ex) {
			throw new DataAccessException("查询失败："+ ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return pojoList;
	}
	
	/**
	 * Returns a code-to-name map. A null list selects all rows through getAllDataSql with no
	 * parameters; otherwise rows are filtered by type prefix. Duplicate codes keep the last name
	 * read.
	 */
	public HashMap<String, String> getKeyConvertMap(List<String> listSevVar) throws ServiceException {
		HashMap<String, String> keyValueMap = new HashMap<String, String>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		String[] arrSecVar = null;
		SecBaseInfoSqlBuilder dsServiceBuilder = null;

		try {
			dsServiceBuilder = new SecBaseInfoSqlBuilder();
			conn = loadNewConnection();
			if (listSevVar != null) {
				// The list is copied into an array so the same prefix-filter builder as
				// getDataListByTypes can be reused.
				arrSecVar = new String[listSevVar.size()];
				arrSecVar = listSevVar.toArray(arrSecVar);
			    sql = dsServiceBuilder.getDataListByTypes(arrSecVar);
			} else {
				sql = dsServiceBuilder.getAllDataSql();
			}
			pstmt = conn.prepareStatement(sql);
			// arrSecVar is non-null exactly when the filtered SQL was chosen, so parameters are
			// bound only for that branch.
			if (arrSecVar != null) {
				int i = 1;
				for (String type : arrSecVar) {
					if (type == null || type.trim().length() <= 0) {
						continue;
					}
					pstmt.setString(i++, type + "%");
				}
			}
			logger.debug(sql);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				// Column labels come from the SecBaseColumnName constants' toString, so renaming
				// those constants changes which columns are read.
				keyValueMap.put(rs.getString(SecBaseColumnName.c_SEC_CODE.toString()), rs.getString(SecBaseColumnName.c_SEC_NAME.toString()));
			}
		} catch (Exception ex) {
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return keyValueMap;
	}

	public List<SecBase> getDataListByKeys(String[] keys)throws ServiceException {
		List<SecBase> pojoList = new ArrayList<SecBase>();
		return pojoList;
	}

	/**
	 * Binding is identical to getDataListByTypes: one "type%" pattern per non-blank entry. Only
	 * the SQL comes from a different builder method.
	 */
	public List<SecBase> getDataListByTypesAndMkt(String[] types) throws ServiceException {
		List<SecBase> pojoList = new ArrayList<SecBase>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		ResultSetTools rsTools = null;
		SecBaseInfoSqlBuilder dsServiceBuilder = null;
		SecBase t = null;

		try {
			dsServiceBuilder = new SecBaseInfoSqlBuilder();
			rsTools = new ResultSetTools(this.dbNameResolver, dsServiceBuilder);
			conn = loadNewConnection();
			sql = dsServiceBuilder.getDataListByTypesAndMkt(types);
			pstmt = conn.prepareStatement(sql);
			int i = 1;
			for (String type : types) {
				if (type == null || type.trim().length() <= 0) {
					continue;
				}
				pstmt.setString(i++, type + "%");
			}
			logger.debug(sql);
			rs = pstmt.executeQuery();
			//获取类里面定义的属性
			PropertyDescriptor[] props = null;

			props = PojoUtils.getPropertyDescriptors(new SecBase());
			while (rs.next()) {
				t = rsTools.ResultToBeanGeneric(rs, SecBase.class, props);
				pojoList.add(t);
			}
		} catch (Exception ex) {
			throw new DataAccessException("查询失败："+ ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return pojoList;
	}
	
	/**
	 * parameter has the form "k1=v1;k2=v2". For example "a=1;b=" gives keys [a, b] with values "1"
	 * and "", because split drops the empty text after the final '='. Only the text between the
	 * first and second '=' is kept as the value.
	 */
	public List<SecBase> getDataListByDaes(String parameter) throws ServiceException {
		List<SecBase> pojoList = new ArrayList<SecBase>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		ResultSetTools rsTools = null;
		SecBaseInfoSqlBuilder dsServiceBuilder = null;
		SecBase t = null;
		List<String> lstPara = new ArrayList<String>();
		HashMap<String,String> mapParam = new HashMap<String,String>();

		try {
			if(parameter != null && parameter.trim().length()>0){
				String[] arrSplit = parameter.split(";");
				for(String sSplit :arrSplit){
					if(sSplit != null && sSplit.trim().length() >0){
					   // A segment of just "=" splits into an empty array and is ignored. A
					   // segment such as "=x" gives a blank key, which is listed but never bound.
					   String[] arrpara = sSplit.split("=");
					   String value = "";
					   if(arrpara.length > 1){
							value = arrpara[1];
						}
					   if(arrpara.length>0){
						   lstPara.add(arrpara[0]);
						   // For duplicate keys the list keeps both entries while the map keeps
						   // the last value, so both placeholders receive that last value.
						   mapParam.put(arrpara[0], value);
					   }
					}
				}
			}
			dsServiceBuilder = new SecBaseInfoSqlBuilder();
			rsTools = new ResultSetTools(this.dbNameResolver, dsServiceBuilder);
			conn = loadNewConnection();
			// The SQL is built from the same ordered key list used for binding; blank keys are
			// skipped below, so the builder must skip them too.
			sql = dsServiceBuilder.getDataListByDae(lstPara);
			pstmt = conn.prepareStatement(sql);
			int i = 1;
			for (String key : lstPara) {
				if (key == null || key.trim().length() <= 0) {
					continue;
				}
				pstmt.setString(i++, mapParam.get(key));
			}
			logger.debug(sql);
			rs = pstmt.executeQuery();
			//获取类里面定义的属性
			PropertyDescriptor[] props = null;

			props = PojoUtils.getPropertyDescriptors(new SecBase());
			while (rs.next()) {
				t = rsTools.ResultToBeanGeneric(rs, SecBase.class, props);
				pojoList.add(t);
			}
		} catch (Exception ex) {
			throw new DataAccessException("查询失败："+ ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return pojoList;
	}

	/**
	 * Reads only the SECBASE cache and never touches the database. It returns null when the code
	 * is not cached, and the cache group must be a SecBaseCache or the cast fails.
	 */
	public BasePojo getSecBaseInfoDataBySecCode(String secCode) {
		SecBaseCache secCache = (SecBaseCache)CacheManager.getInstance().getCache(CacheGroup.SECBASE);
		SecBase secInfo = (SecBase)secCache.getCacheByKey(secCode);
		return secInfo;
	}

	
	/**
	 * Database counterpart of the cache lookup above. All matching rows are mapped and the last
	 * one is returned, or null if none match.
	 */
	public BasePojo getSecBaseInfoDataBySecCodeFromDb(String secCode) {
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		ResultSetTools rsTools = null;
		SecBaseInfoSqlBuilder dsServiceBuilder = null;
		SecBase t = null;

		try {
			dsServiceBuilder = new SecBaseInfoSqlBuilder();
			rsTools = new ResultSetTools(this.dbNameResolver, dsServiceBuilder);
			conn = loadNewConnection();
			
			sql = dsServiceBuilder.getDataBySecCode();
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, secCode);
			logger.debug(sql);
			rs = pstmt.executeQuery();
			//获取类里面定义的属性
			PropertyDescriptor[] props = null;

			props = PojoUtils.getPropertyDescriptors(new SecBase());
			while (rs.next()) {
				t = rsTools.ResultToBeanGeneric(rs, SecBase.class, props);
			}
		} catch (Exception ex) {
			throw new DataAccessException("查询失败："+ ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return t;
	}

	/**
	 * Returns one page of short records together with the page object. When paging is on, the
	 * method first counts the full result with the same bindings, stores the total in page, and
	 * then runs the paged query. page must not be null.
	 */
	public ShortDataListPackage<SecShortPojo> getShortDataList(String[] types, String like, PageInation page) {
		ShortDataListPackage<SecShortPojo> shortPackage = new ShortDataListPackage<SecShortPojo>();
		List<SecShortPojo> pojoList = new ArrayList<SecShortPojo>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		ResultSetTools rsTools = null;
		SecBaseInfoSqlBuilder dsServiceBuilder = null;
		SecShortPojo t = null;

		try {
			dsServiceBuilder = new SecBaseInfoSqlBuilder();
			rsTools = new ResultSetTools(this.dbNameResolver, dsServiceBuilder);
			conn = loadNewConnection();
			sql = dsServiceBuilder.getShortDataList(types, like);
			if (page.isUsePage()) { //如果分页，需要获取父查询sql拼成的count数量
				// The count query wraps the unpaged SQL, so the total reflects every matching row
				// and not just the current page.
				String sqlCount = buildCountSql(sql);
				
				pstmt = conn.prepareStatement(sqlCount);
				int i = 1;
				for (String type : types) {
					if (type == null || type.trim().length() <= 0) {
						continue;
					}
					pstmt.setString(i++, type + "%");
				}
				// A non-blank like is trimmed and bound twice as a contains pattern, so " ab "
				// becomes "%ab%" in two successive placeholders. The SQL from getShortDataList
				// must hold exactly two such placeholders after the type prefixes.
				if (like != null && like.trim().length() > 0) { pstmt.setString(i++, "%" + like.trim() + "%"); pstmt.setString(i++, "%" + like.trim() + "%"); }
				
				rs = pstmt.executeQuery();
				if (rs.next()) {
					// The column label COUNT(*) matches the unaliased select produced by
					// buildCountSql. If no row comes back, the total in page is left unchanged.
					int count = rs.getInt("COUNT(*)");
					page.setTotalNum(count);
				}

				DbFun.closeResultSetFinal(rs);
				DbFun.closeStatementFinal(pstmt);
				// Setting these to null after closing means the finally block closes only the
				// paged query's statement and result set.
				rs = null;
				pstmt = null;
				sql = this.buildPagingSql(sql, page);
			}
			pstmt = conn.prepareStatement(sql);

			// The bindings repeat the count query's order exactly, because the paged SQL wraps the
			// same base query.
			int i = 1;
			for (String type : types) {
				if (type == null || type.trim().length() <= 0) {
					continue;
				}
				pstmt.setString(i++, type + "%");
			}
			if (like != null && like.trim().length() > 0) { pstmt.setString(i++, "%" + like.trim() + "%"); pstmt.setString(i++, "%" + like.trim() + "%"); }
			logger.debug(sql);
			rs = pstmt.executeQuery();
			//获取类里面定义的属性
			PropertyDescriptor[] props = null;

			props = PojoUtils.getPropertyDescriptors(new SecShortPojo());
			while (rs.next()) {
				t = rsTools.ResultToBeanGeneric(rs, SecShortPojo.class, props);
				pojoList.add(t);
			}
		} catch (Exception ex) {
			throw new DataAccessException("查询失败："+ ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		// Reached only on success, since failures are rethrown; page carries the total set above
		// when paging was used.
		shortPackage.setDataList(pojoList);
		shortPackage.setPage(page);
		
		return shortPackage;
	}
	
	/**
	 * Wraps the query as an unaliased subquery, so "select a from t" becomes "select count(*) from
	 * (select a from t)". getShortDataList reads the result by the label COUNT(*).
	 */
	private String buildCountSql(String sql) {
		String sqlCount = "select count(*) from (" + sql + ")";
		return sqlCount;
	}

	/**
	 * Binds security code, market code and D_AI_BEGIN. D_AI_BEGIN must be an eight-digit
	 * year-month-day string; a null or unparseable value fails in parse and is rethrown as
	 * ServiceException.
	 */
	public SecBase getSec(SecBase secBase) throws ServiceException {
		ResultSet rs = null;
		PreparedStatement pst = null;
		Connection conn = null;
		SecBase sec = null;
		ResultSetTools rstool = null;
		SecBaseSqlBuilder secBaseSqlBuilder = null;
		try {
			rstool = new ResultSetTools(dbNameResolver, this.sqlbuilder);
			conn = loadNewConnection();
			conn.setAutoCommit(false);
			secBaseSqlBuilder = new SecBaseSqlBuilder();
			String sql= secBaseSqlBuilder.buildQuerySql();
			pst = conn.prepareStatement(sql);
			pst.setString(1, secBase.getC_SEC_CODE());
			pst.setString(2, secBase.getC_MKT_CODE());
			SimpleDateFormat ss = new SimpleDateFormat("yyyyMMdd");
			Date dDate = ss.parse(secBase.getD_AI_BEGIN());
			pst.setDate(3, YssFun.toSqlDate(dDate));
			rs = pst.executeQuery();
			// Only the first matching row is mapped; otherwise null is returned.
			if (rs.next()) {
				sec = (SecBase) rstool.ResultToBeanGeneric(rs, SecBase.class);
			}
			// The commit comes after the row has been read; auto-commit is then restored before
			// the connection is released.
			conn.commit();
			conn.setAutoCommit(true);
		} catch (Exception ex) {
			throw new ServiceException(ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
		return sec;
	}

	/**
	 * Binds variety code, market code, C_DV_VAR_DUR and the D_AI_BEGIN date in that order. Errors
	 * are only logged, so the caller gets null both on failure and when no row matches.
	 */
	public SecBase getSecByVarDur(SecBase secBase) throws ServiceException {
		ResultSet rs = null;
		PreparedStatement pst = null;
		Connection conn = null;
		SecBase sec = null;
		ResultSetTools rstool = null;
		SecBaseSqlBuilder secBaseSqlBuilder=null;
		try {
			rstool = new ResultSetTools(dbNameResolver, this.sqlbuilder);
			conn = loadNewConnection();
			conn.setAutoCommit(false);
			secBaseSqlBuilder = new SecBaseSqlBuilder();
			String sql = secBaseSqlBuilder.buildQueryByVarDurSql();
			pst = conn.prepareStatement(sql);
			pst.setString(1, secBase.getC_SEC_VAR_CODE());
			pst.setString(2, secBase.getC_MKT_CODE());
			pst.setString(3, secBase.getC_DV_VAR_DUR());
			Date dDate = YssFun.toDate(secBase.getD_AI_BEGIN(),"yyyyMMdd");
			pst.setDate(4, YssFun.toSqlDate(dDate));
			rs = pst.executeQuery();
			if (rs.next()) {
				sec = (SecBase) rstool.ResultToBeanGeneric(rs, SecBase.class);
			}
			conn.commit();
			conn.setAutoCommit(true);
		} catch (Exception ex) {
			logger.log(ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
		return sec;
	}

	/**
	 * Failures, including a null D_AI_BEGIN, are rethrown as ServiceException; null is returned
	 * only when no row matches.
	 */
	public SecBase getSecByLimitDays(SecBase secBase) throws ServiceException {
		ResultSet rs = null;
		PreparedStatement pst = null;
		Connection conn = null;
		SecBase sec = null;
		ResultSetTools rstool = null;
		SecBaseSqlBuilder secBaseSqlBuilder = null;
		try {
			rstool = new ResultSetTools(dbNameResolver, this.sqlbuilder);
			conn = loadNewConnection();
			conn.setAutoCommit(false);
			secBaseSqlBuilder = new SecBaseSqlBuilder();
			String sql = secBaseSqlBuilder.buildQuerySecByLimitDays();
			pst = conn.prepareStatement(sql);
			// The market code and C_DV_VAR_DUR bind the first two placeholders; the third gets a
			// formatted date string, not a SQL date.
			pst.setString(1, secBase.getC_MKT_CODE());
			pst.setString(2, secBase.getC_DV_VAR_DUR());
			SimpleDateFormat ss = new SimpleDateFormat("yyyymmdd");
			Date dDate = ss.parse(secBase.getD_AI_BEGIN());
			pst.setString(3, YssFun.formatDate(dDate,"yyyy/mm/dd"));
			rs = pst.executeQuery();
			if (rs.next()) {
				sec = (SecBase) rstool.ResultToBeanGeneric(rs, SecBase.class);
			}
			conn.commit();
			conn.setAutoCommit(true);
		} catch (Exception ex) {
			throw new ServiceException(ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
		return sec;
	}


	/**
	 * Returns C_MKT_NO from the first row carrying the literal C_DE_CODE in the SQL, or the
	 * literal "CY" when no row matches. On SQLException it is only logged and null is returned.
	 */
	public String getMktNo() {
    	String mktNo = null;
        ResultSet rs = null;
        PreparedStatement pst = null;
        Connection conn = null;
        try
        {
            conn = loadNewConnection();
            conn.setAutoCommit(false);
            
            String sql = " select C_MKT_NO from T_P_BI_MKT where C_DE_CODE='XCFE' ";
            pst = conn.prepareStatement(sql);
            rs = pst.executeQuery();

            if (rs.next())
            {
            	mktNo = rs.getString("C_MKT_NO");
            }
            else
            {
            	mktNo = "CY";
            }
            
            conn.commit();
            conn.setAutoCommit(true);
        }
        catch (SQLException e) {
            logger.log(e.getMessage(), e);
        } finally
        {
            // Closes through the static DbFun helpers rather than the inherited ones; the order of
            // closing is the same.
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
            DbFun.releaseConnection(conn);
        }
        return mktNo;
	}
	
	/**
	 * Only the security code is bound; the first row mapped is returned, otherwise null.
	 */
	public SecBase getRate(SecBase secBase) throws ServiceException {
		ResultSet rs = null;
		PreparedStatement pst = null;
		Connection conn = null;
		SecBase sec = null;
		ResultSetTools rstool = null;
		try {
			rstool = new ResultSetTools(dbNameResolver, this.sqlbuilder);
			conn = loadNewConnection();
			String sql = ((SecBaseSqlBuilder) this.sqlbuilder).buildQueryRateSql();
			pst = conn.prepareStatement(sql);
			pst.setString(1, secBase.getC_SEC_CODE());
			rs = pst.executeQuery();
			if (rs.next()) {
				sec = (SecBase) rstool.ResultToBeanGeneric(rs, SecBase.class);
			}
		} catch (Exception ex) {
			throw new ServiceException(ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
		return sec;
	}
	//################ DataService Method End   ################//

	
	public List<BasePojo> getDataListByTimestamp(String timestamp) {
		// timestamp must match "yyyy-MM-dd HH:mm:ss". It is rewritten as "yyyyMMdd HH:mm:ss",
		// which drops the dashes between the date parts, and bound as a string rather than a date.
		List<BasePojo> pojoList = new ArrayList<BasePojo>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		ResultSetTools rsTools = null;
		SecBaseInfoSqlBuilder dsServiceBuilder = null;
		SecBase t = null;

		try {
			dsServiceBuilder = new SecBaseInfoSqlBuilder();
			rsTools = new ResultSetTools(this.dbNameResolver, dsServiceBuilder);
			conn = loadNewConnection();
			sql = dsServiceBuilder.getDataListByTimestamp();
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, YssFun.formatDate(YssFun.parseDate(timestamp, "yyyy-MM-dd HH:mm:ss"), "yyyyMMdd HH:mm:ss"));
			rs = pstmt.executeQuery();
			//获取类里面定义的属性
			PropertyDescriptor[] props = null;

			props = PojoUtils.getPropertyDescriptors(new SecBase());
			while (rs.next()) {
				t = rsTools.ResultToBeanGeneric(rs, SecBase.class, props);
				pojoList.add(t);
			}
		} catch (Exception ex) {
			throw new DataAccessException("查询失败："+ ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return pojoList;
	}
	
	/**
	 * Same query and timestamp conversion as getDataListByTimestamp. Paging is applied to the SQL
	 * text only, and the timestamp is still the single parameter at index 1.
	 */
	public List<BasePojo> getDataListByTimestampPage(String timestamp, PageInation page) {
		List<BasePojo> pojoList = new ArrayList<BasePojo>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		ResultSetTools rsTools = null;
		SecBaseInfoSqlBuilder dsServiceBuilder = null;
		SecBase t = null;

		try {
			dsServiceBuilder = new SecBaseInfoSqlBuilder();
			rsTools = new ResultSetTools(this.dbNameResolver, dsServiceBuilder);
			conn = loadNewConnection();
			sql = dsServiceBuilder.getDataListByTimestamp();
			sql = this.buildPagingSql(sql, page);
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, YssFun.formatDate(YssFun.parseDate(timestamp, "yyyy-MM-dd HH:mm:ss"), "yyyyMMdd HH:mm:ss"));
			rs = pstmt.executeQuery();
			//获取类里面定义的属性
			PropertyDescriptor[] props = null;

			props = PojoUtils.getPropertyDescriptors(new SecBase());
			while (rs.next()) {
				t = rsTools.ResultToBeanGeneric(rs, SecBase.class, props);
				pojoList.add(t);
			}
		} catch (Exception ex) {
			throw new DataAccessException("查询失败："+ ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return pojoList;
	}
	/**
	 * Counts the rows that getDataListByTimestamp would return, using the same timestamp
	 * conversion. The count is read by column position 1, so its column label does not matter.
	 */
	public int getUpdateByTimestampCount(String timestamp) {
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		SecBaseInfoSqlBuilder dsServiceBuilder = null;
		int count = 0;
		
		try {
			dsServiceBuilder = new SecBaseInfoSqlBuilder();
			conn = this.loadNewConnection();
			String sql = dsServiceBuilder.getDataListByTimestampCount();
			pst = conn.prepareStatement(sql);
			pst.setString(1, YssFun.formatDate(YssFun.parseDate(timestamp, "yyyy-MM-dd HH:mm:ss"), "yyyyMMdd HH:mm:ss"));
			rs = pst.executeQuery();
			if (rs.next()) {
				count = rs.getInt(1);
			}
		} catch (Exception ex) {
			throw new DataAccessException("查询失败："+ ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
		
		return count;
	}
	
	/**
	 * Uses the builder's index-list SQL, which takes no parameters; rows map into SecBase just as
	 * in getAllDataList.
	 */
	public List<SecBase> getAllIndexDataList() throws ServiceException {
		List<SecBase> pojoList = new ArrayList<SecBase>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		ResultSetTools rsTools = null;
		SecBaseInfoSqlBuilder dsServiceBuilder = null;
		
		SecBase t = null;

		try {
			dsServiceBuilder = new SecBaseInfoSqlBuilder();
			rsTools = new ResultSetTools(this.dbNameResolver, dsServiceBuilder);
			conn = loadNewConnection();
			sql = dsServiceBuilder.getAllIndexDataList();
			pstmt = conn.prepareStatement(sql);
			rs = pstmt.executeQuery();
			//获取类里面定义的属性
			PropertyDescriptor[] props = null;

			props = PojoUtils.getPropertyDescriptors(new SecBase());
			while (rs.next()) {
				t = rsTools.ResultToBeanGeneric(rs, SecBase.class, props);
				pojoList.add(t);
			}
		} catch (Exception ex) {
			throw new DataAccessException("查询失败："+ ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return pojoList;
	}
	/**
	 * Works in one of two modes. If C_SEC_CODE is present it matches c_sec_mkt_code exactly.
	 * Otherwise it selects records checked with state 1 whose code appears in trades between
	 * D_ORD_START and D_ORD_END. Each bean then goes through the inherited getConvertKey.
	 */
	public List<BasePojo> getSecCache(HashMap<String,String> paraMap) {
		List<BasePojo> pojoList = new ArrayList<BasePojo>();
		
		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		ResultSetTools rsTools = null;
		try {
			conn = this.loadNewConnection();
			rsTools = new ResultSetTools(this.dbNameResolver, this.sqlbuilder);
			String sql = "select * from T_P_SV_SEC_BASE where c_sec_mkt_code in (select distinct c_sec_code from " +
						 "(select distinct c_sec_code from t_r_fundtrade  where d_trade >= ? and d_trade <= ? " +
						 "union all select  distinct c_fund_code from t_d_od_trade_sale where d_trade >= ? and d_trade <= ?)) and n_check_state =1 ";
			if (paraMap.get("C_SEC_CODE") != null) {
				// The map key C_SEC_CODE is compared with the c_sec_mkt_code column, not
				// c_sec_code; the check-state filter applies only to the date-range mode.
				sql = "select * from T_P_SV_SEC_BASE where c_sec_mkt_code = ? ";
				st = conn.prepareStatement(sql);
				st.setString(1, paraMap.get("C_SEC_CODE"));
			}else {	
				st = conn.prepareStatement(sql);
				// Placeholders 1 and 3 are the start dates and 2 and 4 the end dates of the two
				// union branches. A missing D_ORD_END reuses the start date, giving a one-day
				// range.
				st.setDate(1, YssFun.toSqlDate(YssFun.toDate(paraMap.get("D_ORD_START"))));
				st.setDate(3, YssFun.toSqlDate(YssFun.toDate(paraMap.get("D_ORD_START"))));
				if (paraMap.get("D_ORD_END") == null) {
					st.setDate(2, YssFun.toSqlDate(YssFun.toDate(paraMap.get("D_ORD_START"))));
					st.setDate(4, YssFun.toSqlDate(YssFun.toDate(paraMap.get("D_ORD_START"))));
				}else {
					st.setDate(2, YssFun.toSqlDate(YssFun.toDate(paraMap.get("D_ORD_END"))));
					st.setDate(4, YssFun.toSqlDate(YssFun.toDate(paraMap.get("D_ORD_END"))));
				}
			}
			rs = st.executeQuery();
			//获取类里面定义的属性
			PropertyDescriptor[] props = null;
			props = PojoUtils.getPropertyDescriptors(new SecBase());
			while (rs.next()) {
				BasePojo t = (BasePojo)rsTools.ResultToBean(rs, SecBase.class, props);
				// Descriptors are read again from each mapped bean, since getConvertKey works on
				// that bean's own properties.
				PropertyDescriptor[] properties = PojoUtils.getPropertyDescriptors(t);
				getConvertKey(properties, t);
				pojoList.add(t);
			}
		} catch (Exception e) {
			// The failure is both logged and rethrown, so callers still see it as an exception.
			logger.log("查询基金持仓相关证券信息失败",e);
			throw new DataAccessException("查询基金持仓相关证券信息失败",e);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(st);
			releaseConnection(conn);
		}
		return pojoList;
	}
	
	/**
	 * Pages the unfiltered all-data SQL. getDataListCount returns the matching total, so callers
	 * can pair the two to fill a paging object.
	 */
	public List<SecBase> getDataListPage(PageInation page) throws ServiceException {
		List<SecBase> pojoList = new ArrayList<SecBase>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		ResultSetTools rsTools = null;
		SecBaseInfoSqlBuilder dsServiceBuilder = null;
		
		SecBase t = null;

		try {
			dsServiceBuilder = new SecBaseInfoSqlBuilder();
			rsTools = new ResultSetTools(this.dbNameResolver, dsServiceBuilder);
			conn = loadNewConnection();
			sql = dsServiceBuilder.getAllDataSql();
			sql = buildPagingSql(sql, page);
			pstmt = conn.prepareStatement(sql);
			
			rs = pstmt.executeQuery();
			//获取类里面定义的属性
			PropertyDescriptor[] props = null;

			props = PojoUtils.getPropertyDescriptors(new SecBase());
			while (rs.next()) {
				t = rsTools.ResultToBeanGeneric(rs, SecBase.class, props);
				pojoList.add(t);
			}
		} catch (Exception ex) {
			throw new DataAccessException("查询失败："+ ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return pojoList;
	}
	
	/**
	 * Counts all security records with the builder's count SQL, reading the single value by column
	 * position.
	 */
	public int getDataListCount() {
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		SecBaseInfoSqlBuilder dsServiceBuilder = null;
		int count = 0;
		
		try {
			dsServiceBuilder = new SecBaseInfoSqlBuilder();
			String sql = dsServiceBuilder.getDataListCount();
			conn = this.loadNewConnection();
			pst = conn.prepareStatement(sql);
			rs = pst.executeQuery();
			if (rs.next()) {
				count = rs.getInt(1);
			}
		} catch (Exception ex) {
			throw new DataAccessException("查询失败："+ ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
		
		return count;
	}
	
	
	/**
	 * 根据数据来源证券查询
	 * @param types
	 * @return
	 */
	public List<SecBase> getDataListBySjsszq(String[] types) {
		// Binding is the same as getDataListByTypes, one "type%" prefix per non-blank entry.
		// Errors are only logged, so rows mapped before a failure are still returned.
		List<SecBase> pojoList = new ArrayList<SecBase>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		ResultSetTools rsTools = null;
		SecBaseInfoSqlBuilder dsServiceBuilder = null;
		SecBase t = null;

		try {
			dsServiceBuilder = new SecBaseInfoSqlBuilder();
			rsTools = new ResultSetTools(this.dbNameResolver, dsServiceBuilder);
			conn = loadNewConnection();
			sql = dsServiceBuilder.getDataListBySjsszq(types);
			pstmt = conn.prepareStatement(sql);
			int i = 1;
			for (String type : types) {
				if (type == null || type.trim().length() <= 0) {
					continue;
				}
				pstmt.setString(i++, type + "%");
			}
			logger.debug(sql);
			rs = pstmt.executeQuery();
			//获取类里面定义的属性
			PropertyDescriptor[] props = null;

			props = PojoUtils.getPropertyDescriptors(new SecBase());
			while (rs.next()) {
				t = rsTools.ResultToBeanGeneric(rs, SecBase.class, props);
				pojoList.add(t);
			}
		} catch (Exception ex) {
			logger.log(ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return pojoList;
	}
	
	/**
	 * 查询证券信息列表（含机构代码）
	 * @return
	 * @throws ServiceException
	 */
	public List<CfSec> getDataListByIndiv() throws ServiceException {
		// Each row is mapped by hand into CfSec: seven named columns, including C_ORG_CODE_P, each
		// copied into its setter, instead of reflection-based mapping.
		List<CfSec> pojoList = new ArrayList<CfSec>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		SecBaseInfoSqlBuilder dsServiceBuilder = null;

		try {
			dsServiceBuilder = new SecBaseInfoSqlBuilder();
			conn = loadNewConnection();
			sql = dsServiceBuilder.getDataListByIndiv();
			pstmt = conn.prepareStatement(sql);
			logger.debug(sql);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				CfSec t = new CfSec();
				t.setC_ORG_CODE_P(rs.getString("C_ORG_CODE_P"));
				t.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
				t.setC_SEC_NAME(rs.getString("C_SEC_NAME"));
				t.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
				t.setC_DC_CODE(rs.getString("C_DC_CODE"));
				t.setN_PRICE_ISSUE(rs.getBigDecimal("N_PRICE_ISSUE"));
				t.setC_DV_ISSUE(rs.getString("C_DV_ISSUE"));
				pojoList.add(t);
			}
		} catch (Exception ex) {
			throw new DataAccessException("查询失败："+ ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return pojoList;
	}
	
	/**
	 * 判断该证券是否有可转债持仓
	 * @param secCode
	 * @return
	 */
	public String secTypeTip(String secCode){
		PreparedStatement pst = null;
		StringBuffer buf = new StringBuffer();
		Connection conn = null;
		ResultSet rs = null;
		String sql = "";
		String result = "false";
		try{
			conn = loadNewConnection();
			buf.append(" SELECT SUM(N_AMOUNT) AS N_AMOUNT ");
			buf.append("    FROM T_D_AI_STOCK A ");
			buf.append("    WHERE A.C_DAI_CODE = 'ZQTZ_CB' ");//可转债
			buf.append("    AND A.C_SEC_CODE = ? ");
			buf.append("    AND A.D_STOCK = ( ");
			buf.append("     SELECT MAX(B.D_STOCK) ");
			buf.append("      FROM T_D_AI_STOCK B ");
			buf.append("      WHERE B.C_SEC_CODE = ? ");
			buf.append("      AND B.D_STOCK <= SYSDATE )  ");
			
			sql = buf.toString();
			pst = conn.prepareStatement(sql);
			// Both placeholders take the same code: one for the outer filter and one for the
			// subquery that finds the latest date.
			pst.setString(1, secCode);
			pst.setString(2, secCode);
			rs = pst.executeQuery();
			
			if(rs.next()){
				// SUM over no rows still returns one row holding NULL, and getDouble reads that
				// NULL as 0, giving "false". A negative total counts as a position and gives
				// "true".
				double amount = rs.getDouble("N_AMOUNT");
				if(amount != 0){//有持仓时返回true
					result = "true";
				}
			}	
		}catch(Exception e){
			// Errors are logged and the method answers "false", the same as no position.
			logger.log("检查该证券是否有持仓时失败!", e);
		}finally{
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
		return result;
		
	}
	
	/**
	 * 判断该证券是否有持仓
	 * @return
	 */
	public String isExistsStock(String secCode){
		// Any matching row makes the answer "true". Unlike secTypeTip, a failure here is rethrown
		// as DataAccessException.
		String result = "false";
		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		try{
			conn = loadNewConnection();
			String sql = " SELECT '1' FROM T_R_FR_ASTSTAT A WHERE C_NAV_TYPE = 'SEC' AND C_KEY_CODE = ? ";
			st = conn.prepareStatement(sql);
			st.setString(1, secCode);
			rs = st.executeQuery();
			if(rs.next()){
				result = "true";
			}
		}catch(Exception e){
			throw new DataAccessException("查询失败：", e);
		}finally{
			closeResultSetFinal(rs);
			closeStatementFinal(st);
			releaseConnection(conn);
		}
		return result;
	}
	
	//同品多码校验：检查其他证券是否已使用相同的ISIN代码，返回false/true
	public String checkIsinCode(String isinCode, String secCode){
		PreparedStatement pst = null;
		StringBuffer buf = new StringBuffer();
		Connection conn = null;
		ResultSet rs = null;
		String sql = "";
		String result = "false";
		
		try{			
			conn = loadNewConnection();
			// With isinCode null, "= ?" matches nothing, so the answer is "false". Rows whose
			// C_SEC_CODE is NULL are also excluded by "!=".
			buf.append(" SELECT trim(C_SEC_ISIN_CODE) as C_SEC_ISIN_CODE FROM T_P_SV_SEC_BASE WHERE C_SEC_ISIN_CODE = ? and C_SEC_CODE != ?");
			sql = buf.toString();
			pst = conn.prepareStatement(sql);
			pst.setString(1, isinCode);
			pst.setString(2, secCode); //<-- 不与自身证券代码匹配
			rs = pst.executeQuery();
			if(rs.next()){
				String isin=rs.getString("C_SEC_ISIN_CODE");
				// The trimmed ISIN of the first matching row decides the result; a failure is
				// logged and gives "false".
				if(isin!=null){
					result = "true";
				}
			}	
		}catch(Exception ex){
			logger.log("检查数据库中是否存在相同的ISIN代码失败", ex);
		}finally{
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
		return result;	
	}
	
	
	/**
	 * 根据查询结果更新数据库中的证券信息
	 * @param rs 查询结果
	 * @param date 业务日期，用于记录更新描述
	 * @param secVar 证券类型参数， 意义：ZQ代表债券系列， LC代表理财系列
	 * @param runLog
	 * @return 更新的记录数
	 * @throws SQLException
	 */
	public int updateSecInfoByResult(ResultSet rs, Date date, String secVar, RunningLog runLog) throws SQLException{
		BeanProcessor beanProcessor = new BeanProcessor();
		// BeanProcessor maps the whole caller-supplied result set into SecBase beans before any
		// comparison starts.
		List<SecBase> secBaseList = beanProcessor.toBeanList(rs, SecBase.class);
		List<SecBase> updatingDataList = null;
		int count = 0;
		if(secBaseList.size() > 0){
			if("ZQ".equals(secVar)){ //如果是债券相关类的情况。都走这个
				updatingDataList = refreshZqProperties(secBaseList, date);
			}else if ("LC".equals(secVar)){ //如果是理财相关类的情况。银理宝
				updatingDataList = refreshLcProperties(secBaseList, date, runLog);
			}
			if(updatingDataList != null){
				count = updatingDataList.size();
			}
			//当更新内容为0时不进行数据更新。
			if(count != 0){
				this.updateById(updatingDataList);
			}
		}
		return count;
	}
	/**
	 * 对债券证券信息进行更新。
	 * @param updatingData
	 * @param date
	 * @return
	 */
	private List<SecBase> refreshZqProperties(List<SecBase> updatingData, Date date){
		//需要更新的属性：债券名称、发行价格、票面利率、税率、付息频率、起息日、结息日、含权标志、含权日期、信用评级
		StringBuffer desc = new StringBuffer();
		SecBase oldSecBase = null;
		List<SecBase> resultList = new ArrayList<SecBase>();
		//从缓存中获取原有证券信息
		SecBaseCache secBaseCache = (SecBaseCache)CacheManager.getInstance().getCache(CacheGroup.SECBASE);
		for(SecBase newSecBase : updatingData){
			oldSecBase = (SecBase)secBaseCache.getCacheByKey(newSecBase.getC_SEC_CODE());
			// "更新_" is added before the cache check, so the setLength(0) at the end of each pass
			// is needed for misses too.
			desc.append("更新_");
			//对债券的所有属性进行更新
			if(oldSecBase != null){
				// Each check adds a label only when the new value is non-null and differs from the
				// old one; the old value may be null.
				if(newSecBase.getC_SEC_NAME() != null && !newSecBase.getC_SEC_NAME().equals(oldSecBase.getC_SEC_NAME())){
					desc.append("债券名称、");
				}
				if(newSecBase.getN_PRICE_ISSUE() != null && !newSecBase.getN_PRICE_ISSUE().equals(oldSecBase.getN_PRICE_ISSUE())){
					desc.append("发行价格、");
				}
				if(newSecBase.getN_FV_IR()!= null && !newSecBase.getN_FV_IR().equals(oldSecBase.getN_FV_IR())){
					desc.append("票面利率、");
				}
				if(newSecBase.getN_RATE()!= null && !newSecBase.getN_RATE().equals(oldSecBase.getN_RATE())){
					desc.append("税率、");
				}
				if(newSecBase.getC_DV_VAR_DUR()!= null && !newSecBase.getC_DV_VAR_DUR().equals(oldSecBase.getC_DV_VAR_DUR())){
					desc.append("付息频率、");
				}
				if(newSecBase.getD_AI_BEGIN()!= null && !newSecBase.getD_AI_BEGIN().equals(oldSecBase.getD_AI_BEGIN())){
					desc.append("债券起息日、");
				}
				if(newSecBase.getD_AI_END()!= null && !newSecBase.getD_AI_END().equals(oldSecBase.getD_AI_END())){
					desc.append("债券结息日、");
				}
				if(newSecBase.getC_DV_RIGHT()!= null && !newSecBase.getC_DV_RIGHT().equals(oldSecBase.getC_DV_RIGHT())){
					desc.append("含权标志、");
				}
				if(newSecBase.getD_END()!= null && !newSecBase.getD_END().equals(oldSecBase.getD_END())){
					desc.append("含权日期、");
				}
				if(newSecBase.getC_CREDIT_RATING()!= null && !newSecBase.getC_CREDIT_RATING().equals(oldSecBase.getC_CREDIT_RATING())){
					desc.append("债券信用评级、");
				}
				// Removes the final character, which is the last "、" when any label was added. For
				// example, a name and coupon change give "更新_债券名称、票面利率" followed by the yyyyMMdd
				// date. With no changes the "_" is removed instead, giving "更新" and the date.
				desc.deleteCharAt(desc.length()-1);
				desc.append(YssFun.formatDate(date, "yyyyMMdd"));
				
				// The copy is unconditional, so a null in the new record overwrites a non-null old
				// value even though no label was recorded for it.
				oldSecBase.setC_SEC_NAME(newSecBase.getC_SEC_NAME());
				oldSecBase.setN_PRICE_ISSUE(newSecBase.getN_PRICE_ISSUE());
				oldSecBase.setN_FV_IR(newSecBase.getN_FV_IR());
				oldSecBase.setN_RATE(newSecBase.getN_RATE());
				oldSecBase.setC_DV_VAR_DUR(newSecBase.getC_DV_VAR_DUR());
				oldSecBase.setD_AI_BEGIN(newSecBase.getD_AI_BEGIN());
				oldSecBase.setD_AI_END(newSecBase.getD_AI_END());		
				oldSecBase.setC_DV_RIGHT(newSecBase.getC_DV_RIGHT());
				oldSecBase.setD_END(newSecBase.getD_END());
				oldSecBase.setC_CREDIT_RATING(newSecBase.getC_CREDIT_RATING());
				//如果原来的审核状态为审核。那么需要定义为未审核等待审核，并且在description里记录更新内容
				if(1 == oldSecBase.getAuditState()){
					oldSecBase.setC_DESC(desc.toString());
					oldSecBase.setAuditState(0);
				}
				resultList.add(oldSecBase);
			}
			desc.setLength(0);
		}
		return resultList;
	}
	/**
	 * 对银理宝证券品种信息进行更新
	 * @param updatingData
	 * @param date
	 * @param runLog
	 * @return
	 */
	private List<SecBase> refreshLcProperties(List<SecBase> updatingData, Date date, RunningLog runLog){
		//需要更新的属性包括：理财名称、 托管人代码、 托管人名称、 机构代码、 机构名称、交易市场、销售服务费率
		StringBuffer desc = new StringBuffer();
		SecBase oldSecBase = null;
		List<SecBase> resultList = new ArrayList<SecBase>();
		// sCode collects variety-code changes, sCode2 investment-method changes and sCode3
		// income-type changes that are held back because the record is already audited. Each code
		// is followed by a comma.
		StringBuffer sCode = new StringBuffer();
		StringBuffer sCode2 = new StringBuffer();
		StringBuffer sCode3 = new StringBuffer();
		//从缓存中获取原有证券信息
		SecBaseCache secBaseCache = (SecBaseCache)CacheManager.getInstance().getCache(CacheGroup.SECBASE);
		for(SecBase newSecBase : updatingData){
			oldSecBase = (SecBase)secBaseCache.getCacheByKey(newSecBase.getC_SEC_CODE());
			desc.append("更新_");
			boolean isUpdate = false; //部分属性是否需要更新，可以执行更新
			boolean isUpdate2 = false; //部分属性是否需要直接更新，不修改描述
			if(oldSecBase != null){
				if(newSecBase.getC_SEC_NAME() != null && !newSecBase.getC_SEC_NAME().equals(oldSecBase.getC_SEC_NAME())){
					isUpdate = true;
					desc.append("理财名称、");
				}
				if(newSecBase.getC_TGR_CODE() != null && !newSecBase.getC_TGR_CODE().equals(oldSecBase.getC_TGR_CODE())){
					isUpdate = true;
					desc.append("托管人代码、");
				}
				if(newSecBase.getC_TGR_NAME() != null && !newSecBase.getC_TGR_NAME().equals(oldSecBase.getC_TGR_NAME())){
					isUpdate = true;
					desc.append("托管人名称、");
				}
				if(newSecBase.getC_ORG_CODE() != null && !newSecBase.getC_ORG_CODE().equals(oldSecBase.getC_ORG_CODE())){
					isUpdate = true;
					desc.append("机构代码、");
				}
				if(newSecBase.getC_ORG_NAME() != null && !newSecBase.getC_ORG_NAME().equals(oldSecBase.getC_ORG_NAME())){
					isUpdate = true;
					desc.append("机构名称、");
				}
				if(newSecBase.getC_MKT_CODE() != null && !newSecBase.getC_MKT_CODE().equals(oldSecBase.getC_MKT_CODE())){
					isUpdate = true;
					desc.append("交易市场、");
				}
				// N_XSFWFL is compared as a primitive double, and a new value of exactly 0.0 never
				// counts as a change. It is still copied at the end of the pass.
				if(0.0 != newSecBase.getN_XSFWFL() && newSecBase.getN_XSFWFL() != oldSecBase.getN_XSFWFL()){
					isUpdate = true;
					desc.append("销售服务费率、");
				}
				
				// In audit state 0, C_DV_PI_MOD is copied silently. In state 1 it is left
				// unchanged and the code is listed in sCode3.
				if(newSecBase.getC_DV_PI_MOD() != null && !newSecBase.getC_DV_PI_MOD().equals(oldSecBase.getC_DV_PI_MOD()) && oldSecBase.getAuditState() == 0){
					oldSecBase.setC_DV_PI_MOD(newSecBase.getC_DV_PI_MOD());
					isUpdate2 = true;
				}
				if(newSecBase.getC_DV_PI_MOD() != null && !newSecBase.getC_DV_PI_MOD().equals(oldSecBase.getC_DV_PI_MOD()) && 1 == oldSecBase.getAuditState()){
					sCode3.append(newSecBase.getC_SEC_CODE()+",");
				}
				// In state 0 the investment method is copied silently. In state 1 with variety
				// LC_YLJ it is kept and listed in sCode2. In every other case it is copied and
				// labelled in the description.
				if(newSecBase.getC_DV_QUT_MOD() != null && !newSecBase.getC_DV_QUT_MOD().equals(oldSecBase.getC_DV_QUT_MOD())){
					if(oldSecBase.getAuditState() == 0){
						oldSecBase.setC_DV_QUT_MOD(newSecBase.getC_DV_QUT_MOD());
						isUpdate2 = true;
					}else if(1 == oldSecBase.getAuditState() && "LC_YLJ".equals(newSecBase.getC_SEC_VAR_CODE())){ //银理宝的投资方式不做覆盖
						sCode2.append(newSecBase.getC_SEC_CODE()+",");
					}else{
						isUpdate = true;
						oldSecBase.setC_DV_QUT_MOD(newSecBase.getC_DV_QUT_MOD());
						desc.append("投资方式、");
					}
				}
				//以下内容不更改描述
				if(newSecBase.getC_SEC_VAR_CODE() != null && oldSecBase.getAuditState() ==0 && !newSecBase.getC_SEC_VAR_CODE().equals(oldSecBase.getC_SEC_VAR_CODE())){
					isUpdate2 = true;
					oldSecBase.setC_SEC_VAR_CODE(newSecBase.getC_SEC_VAR_CODE());
				}
				if(newSecBase.getC_SEC_VAR_CODE() != null && 1 == oldSecBase.getAuditState() && !newSecBase.getC_SEC_VAR_CODE().equals(oldSecBase.getC_SEC_VAR_CODE())){
					sCode.append(newSecBase.getC_SEC_CODE()+",");
				}
				
				
				
				// Trims the trailing "、", or the "_" of "更新_" when no label was added, before
				// appending the date, as in the bond method.
				desc.deleteCharAt(desc.length()-1);
				desc.append(YssFun.formatDate(date, "yyyyMMdd"));
				
				// These seven fields are assigned to oldSecBase even when neither flag is set;
				// such a record is simply not returned.
				oldSecBase.setC_SEC_NAME(newSecBase.getC_SEC_NAME());
				oldSecBase.setC_TGR_CODE(newSecBase.getC_TGR_CODE());
				oldSecBase.setC_TGR_NAME(newSecBase.getC_TGR_NAME());
				oldSecBase.setC_ORG_CODE(newSecBase.getC_ORG_CODE());
				oldSecBase.setC_ORG_NAME(newSecBase.getC_ORG_NAME());
				oldSecBase.setC_MKT_CODE(newSecBase.getC_MKT_CODE());
				oldSecBase.setN_XSFWFL(newSecBase.getN_XSFWFL());
				
				//如果原来的审核状态为审核。那么需要定义为未审核等待审核，并且在description里记录更新内容
				if(1 == oldSecBase.getAuditState() && isUpdate){
					oldSecBase.setC_DESC(desc.toString());
					oldSecBase.setAuditState(0);
				}
				if(isUpdate2 || isUpdate){//只要其中部分更新，就执行更新操作
					resultList.add(oldSecBase);
				}
			}
			desc.setLength(0);
		}
		// runLog is used only when a list is non-empty. Each non-empty list adds a highlighted
		// detail line, followed by one warning for the whole run.
		if(sCode.length()!=0 || sCode2.length() !=0 || sCode3.length()!=0){
			boolean record = false;
			if(sCode.length()!=0){
				record=true;
				runLog.getRecord().appendDetailMes_Red("证券内码："+sCode.toString()+"证券品种有更新，请注意！");
			}
			if(sCode2.length()!=0){
				record=true;
				runLog.getRecord().appendDetailMes_Red("证券内码："+sCode2.toString()+"投资方式有更新，请注意！");
			}
			if(sCode3.length()!=0){
				record=true;
				runLog.getRecord().appendDetailMes_Red("证券内码："+sCode3.toString()+"收益类型有更新，请注意！");
			}
			if(record){
				runLog.getRecord().EndLog_Warn("证券品种信息有更新，点开详细信息进行查看。");
			}
		}
		// The buffers are emptied with StringUtil.clearStringBuffer once the logging is done.
		StringUtil.clearStringBuffer(desc);
		StringUtil.clearStringBuffer(sCode);
		StringUtil.clearStringBuffer(sCode2);
		StringUtil.clearStringBuffer(sCode3);
		
		return resultList;
	}
	
	/**
	 * 根据传递进来的SecBase 对象列表得到发行人代码列表，然后赋值发行人名称并重新set至SecBase对象列表中
	 * @param dataList
	 */
	public void getIssuersNameByDates(List<BasePojo> dataList) {
		if (dataList != null) {
			List<String> issuersCodeList = new ArrayList<String>();
			for (BasePojo basePojo : dataList) {
				SecBase secBase = (SecBase) basePojo;
				String c_ISSUERS_CODE = secBase.getC_ISSUERS_CODE();
				if (c_ISSUERS_CODE != null && !"".equals(c_ISSUERS_CODE.trim())) {
					issuersCodeList.add(c_ISSUERS_CODE);
				}
			}
			if (issuersCodeList.size() > 0) {
				HashMap<String, String> issuersCodeAndNameMap = new HashMap<String, String>();
				String sql = "select c_org_code,c_org_name_cn from t_p_BI_org where c_org_code in (SELECT * FROM TABLE(?) ) ";
				Connection conn = null;
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				String[] array = issuersCodeList.toArray(new String[issuersCodeList.size()]);
				try {
					conn = this.loadNewConnection();
					pstmt = conn.prepareStatement(sql);
					// The codes are bound as one SQL array read through TABLE(?), so the statement
					// has a single placeholder however many codes there are.
					pstmt.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(array, conn));
					rs = pstmt.executeQuery();
					while (rs.next()) {
						String key = rs.getString("c_org_code");
						String value = rs.getString("c_org_name_cn");
						issuersCodeAndNameMap.put(key, value);
					}
				} catch (Exception ex) {
				} finally {
					closeResultSetFinal(rs);
					closeStatementFinal(pstmt);
					releaseConnection(conn);
				}
				// 如果从数据库中查找出发行人代码对应的发行人名称，那么就将这段数据重新set至javaBean中， 否则最终影响前端的显示
				for (BasePojo basePojo : dataList) {
					SecBase secBase = (SecBase) basePojo;
					String c_ISSUERS_CODE = secBase.getC_ISSUERS_CODE();
					if (c_ISSUERS_CODE != null && !"".equals(c_ISSUERS_CODE.trim())) {
						String value = null;
						// The lookup uses the untrimmed code, while the blank check above trims
						// it; a code with padding matches only if the stored key has the same
						// padding.
						if ((value = issuersCodeAndNameMap.get(c_ISSUERS_CODE)) != null) {
							secBase.setC_ISSUERS_NAME(value);
						}
					}
				}
			}
		}
	}
	
	/**
	 * 根据发行人代码得到发行人中文名称
	 * @param issuersCode
	 * @return
	 */
	public String getIssuersNameByIssuersCode(String issuersCode) {
		// Returns the Chinese name of the first matching row. A blank code, no match or a failure
		// returns a single space. A matching row with a NULL name returns null, and the finally
		// block still runs after that return.
		if (issuersCode != null && !"".equals(issuersCode.trim())) {
			String sql = "select c_org_code,c_org_name_cn from t_p_BI_org where c_org_code=? ";
			Connection conn = null;
			PreparedStatement pstmt = null;
			ResultSet rs = null;
			try {
				conn = this.loadNewConnection();
				pstmt = conn.prepareStatement(sql);
				pstmt.setString(1, issuersCode);
				rs = pstmt.executeQuery();
				if (rs.next()) {
					return rs.getString("c_org_name_cn");
				}
			} catch (Exception ex) {
			} finally {
				closeResultSetFinal(rs);
				closeStatementFinal(pstmt);
				releaseConnection(conn);
			}
		}
		return " ";
	}
	
	//#######################非DataService方法################################//
	//获取分证券代码数据
	public List<SecTransfer> getFzdTdSeat(String[] SeatCodes) {
		PreparedStatement pst = null;
		Connection conn = null;
		ResultSet rs = null;
		List<SecTransfer> seatTrans = new ArrayList<SecTransfer>();
		String sql = " select * from T_D_MP_SEC_TRANSFER where C_TYPE = 'R' and c_data_idf != 'Z' and C_SEC_CODE in (SELECT * FROM TABLE(?)) ";
		try{
			conn = loadNewConnection();
			OraDbTool dbTool = OraDbTool.newInstance();
			pst = conn.prepareStatement(sql);
			pst.setArray(1, dbTool.sqlOverLongCondition(SeatCodes, conn));
			rs = pst.executeQuery();
			while (rs.next()) {
				SecTransfer secTransfer = new SecTransfer();
				secTransfer.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
				seatTrans.add(secTransfer);
			}
		} catch (Exception e) {
			logger.log(e.getMessage(), e);
			// Returning from inside the catch still runs the finally block, so resources are
			// released on this path as well.
			return seatTrans;
		} finally {
			DbFun.closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
		
		return seatTrans;
	}
	
	//沪港通/港港通获取分证券代码
	public List<SecTransfer> getGGTFzdTdSeat(String[] SeatCodes) {
		PreparedStatement pst = null;
		Connection conn = null;
		ResultSet rs = null;
		List<SecTransfer> seatTrans = new ArrayList<SecTransfer>();
		//剔除掉c_data_idf为Z且P类型的数据
		String sql = " select * from T_D_MP_SEC_TRANSFER where ((C_TYPE = 'P' and c_data_idf != 'Z') or (C_TYPE <> 'P')) and C_SEC_CODE in (SELECT * FROM TABLE(?)) ";
		try{
			conn = loadNewConnection();
			OraDbTool dbTool = OraDbTool.newInstance();
			pst = conn.prepareStatement(sql);
			pst.setArray(1, dbTool.sqlOverLongCondition(SeatCodes, conn));
			rs = pst.executeQuery();
			while (rs.next()) {
				SecTransfer secTransfer = new SecTransfer();
				secTransfer.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
				seatTrans.add(secTransfer);
			}
		} catch (Exception e) {
			logger.log(e.getMessage(), e);
			return seatTrans;
		} finally {
			DbFun.closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
		
		return seatTrans;
	}
	
	/**
	 * Appends a new P-type transfer flagged 'Z' to secs. A plCode of exactly one space marks it
	 * unaudited: state 0, with no operator or audit date. Any other plCode, including null or "",
	 * marks it audited by the current user at date.
	 */
	public void setSecTran(String secCode,String gzCode,String plCode,Date date,List<SecTransfer> secs){
		SecTransfer secTran = new SecTransfer();
		secTran.setC_SEC_CODE(secCode);
		secTran.setC_PUB_CODE(plCode);
		secTran.setC_DATA_IDF("Z");
		secTran.setC_TRANSFER_CODE(gzCode);
		secTran.setAuditState(!" ".equals(plCode) ? 1 : 0);
		// The modifier and, when audited, the operator both come from the current context's user
		// code.
		secTran.setModifier(ContextFactory.getContext().getUserCode());
		secTran.setModifyDate(YssFun.formatDate(date,"yyyy-MM-dd HH:mm:ss"));
		secTran.setC_TYPE("P");
		if(!" ".equals(plCode)){
			secTran.setOperator(ContextFactory.getContext().getUserCode());
			secTran.setAuditDate(YssFun.formatDate(date,"yyyy-MM-dd HH:mm:ss"));
		}
		secs.add(secTran);
	}
	
	public SecBase getSecBaseARG(SecBase secBase) throws ServiceException {
		ResultSet rs = null;
		PreparedStatement pst = null;
		Connection conn = null;
		SecBase sec = null;
		ResultSetTools rstool = null;
		try {
			rstool = new ResultSetTools(dbNameResolver, this.sqlbuilder);
			conn = loadNewConnection();
			String sql = ((SecBaseSqlBuilder) this.sqlbuilder).buildQuerySecSqlARG();
			pst = conn.prepareStatement(sql);
			// Only C_SEC_MKT_CODE is bound; the first row is mapped, otherwise null is returned,
			// and failures become ServiceException.
			pst.setString(1, secBase.getC_SEC_MKT_CODE());
			rs = pst.executeQuery();
			if (rs.next()) {
				sec = (SecBase) rstool.ResultToBeanGeneric(rs, SecBase.class);
			}
		} catch (Exception ex) {
			throw new ServiceException(ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
		return sec;
	}

	public SecBase getSecBaseBySecCode(String c_SEC_CODE) throws ServiceException {
		ResultSet rs = null;
		PreparedStatement pst = null;
		Connection conn = null;
		SecBase sec = null;
		ResultSetTools rstool = null;
		try {
			rstool = new ResultSetTools(dbNameResolver, this.sqlbuilder);
			conn = loadNewConnection();
			String sql = ((SecBaseSqlBuilder) this.sqlbuilder).buildQuerySecSql();
			pst = conn.prepareStatement(sql);
			// Binds the code to the single placeholder of buildQuerySecSql and returns the first
			// row mapped, or null.
			pst.setString(1, c_SEC_CODE);
			rs = pst.executeQuery();
			if (rs.next()) {
				sec = (SecBase) rstool.ResultToBeanGeneric(rs, SecBase.class);
			}
		} catch (Exception ex) {
			throw new ServiceException(ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
		return sec;
	}
	
	public SecBase getSecBaseBySecMktCode(SecBase secBase) throws ServiceException {
		ResultSet rs = null;
		PreparedStatement pst = null;
		Connection conn = null;
		SecBase sec = null;
		ResultSetTools rstool = null;
		try {
			rstool = new ResultSetTools(dbNameResolver, this.sqlbuilder);
			conn = loadNewConnection();
			String sql = ((SecBaseSqlBuilder) this.sqlbuilder).buildQuerySecMktCodeSql();
			pst = conn.prepareStatement(sql);
			// The bound value is the record's C_SEC_NAME, not a market code; the SQL from
			// buildQuerySecMktCodeSql takes it as its only parameter.
			pst.setString(1, secBase.getC_SEC_NAME());
			rs = pst.executeQuery();
			if (rs.next()) {
				sec = (SecBase) rstool.ResultToBeanGeneric(rs, SecBase.class);
			}
		} catch (Exception ex) {
			throw new ServiceException(ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
		return sec;
	}
	
	public SecBase getSecBaseByVarDur(SecBase secBase) throws ServiceException {
		ResultSet rs = null;
		PreparedStatement pst = null;
		Connection conn = null;
		SecBase sec = null;
		ResultSetTools rstool = null;
		try {
			rstool = new ResultSetTools(dbNameResolver, this.sqlbuilder);
			conn = loadNewConnection();
			String sql = ((SecBaseSqlBuilder) this.sqlbuilder).buildQueryVarDurSql();
			pst = conn.prepareStatement(sql);
			// Only C_DV_VAR_DUR is bound, so the first row with that value is returned, whatever
			// security it belongs to.
			pst.setString(1, secBase.getC_DV_VAR_DUR());
			rs = pst.executeQuery();
			if (rs.next()) {
				sec = (SecBase) rstool.ResultToBeanGeneric(rs, SecBase.class);
			}
		} catch (Exception ex) {
			throw new ServiceException(ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
		return sec;
	}
}
