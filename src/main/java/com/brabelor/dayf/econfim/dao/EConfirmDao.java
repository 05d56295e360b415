/*
 * Reads and writes confirmation records and their lock state, along with the data that moves or is
 * derived when a portfolio's value is locked or unlocked. Almost every method opens its own pooled
 * connection with loadNewConnection, prepares SQL that is either inline or comes from the
 * EConfirmSqlBuilder held in sqlbuilder, maps rows with ResultSetTools, and closes everything in
 * finally. Write paths turn autocommit off and track an open transaction in a local bTrans flag,
 * which endTransFinal receives in finally. Some methods build on others: queryByCondition joins
 * per-category counts from getBizClsData through setRs, and update consults getNavConfirmParams
 * for each row. doSecMpMap chains checkDate, getLastHdayQjljwfsy and sendMsgtoUsers, and both
 * getConfirmData overloads load port codes through splitCodeStrToList and insertClrParam before
 * querying.
 */
package com.brabelor.dayf.econfim.dao;

import com.brabelor.cache.PortCache;
import com.brabelor.data.mp.secmkt.pojo.SecMkt;
import com.brabelor.data.mp.secmkt.service.ISecMktService;
import com.brabelor.dayf.act.businessOper.oper.vat.service.IVatLockBookService;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Application;
import com.brabelor.framework.api.common.co.BaseBean;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.common.co.User;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.dataservice.IUserDataService;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.exception.InvalidDataException;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.msgcenter.UserInfoProducer;
import com.brabelor.framework.api.msgcenter.UserMessage;
import com.brabelor.framework.api.mvc.dao.DaoAssistance;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.service.HttpServiceFactory;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.JsonUtil;
import com.brabelor.framework.api.util.ReflectionUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.SysUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.framework.util.PojoUtils;
import com.brabelor.pub.util.HolidaysAide;
import com.brabelor.uco.clear.api.IBaseServiceFactory;
import com.brabelor.uco.clear.api.ServiceFactoryUtil;
import com.brabelor.uco.clear.api.common.ITempTableFactory;
import com.brabelor.uco.clear.api.common.ITempTableService;
import com.brabelor.uco.support.comm.pojo.ConfirmRes;
import com.brabelor.uco.support.comm.pojo.EConfirm;

import java.beans.PropertyDescriptor;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 电子确认<br>
 *
 */
public class EConfirmDao extends GeneralDao {
	
	/**
	 * Most methods cast this.sqlbuilder to EConfirmSqlBuilder, so the builder passed here must be
	 * of that type or those calls throw ClassCastException.
	 */
	public EConfirmDao(DbPool dbpool, SQLBuilder builder) {
		super(dbpool, builder);
	}

	/**
	 * 删除符合条件的确认数据
	 * @param pojoList
	 * @param dStart
	 * @param dEnd
	 * @param portCodes
	 * @param bizClses
	 * @param bizItem 业务事项
	 * @throws ServiceException
	 */
	public void insertAll(List<EConfirm> pojoList,Date dStart, Date dEnd,String portCodes,String bizClses,String bizItem) throws ServiceException {
		// Despite its name, this method only deletes: pojoList serves purely as a guard, so a null
		// or empty list returns before any connection is opened, and none of its elements is
		// written.
		Connection conn = null;
		PreparedStatement pst = null;
		
		String sql = "";
		boolean bTrans = false;
		try {
			if (pojoList == null || pojoList.size() == 0)
				return;
			conn = this.loadNewConnection();
			// Autocommit is switched off before bTrans becomes true; if any later step throws,
			// bTrans stays true and endTransFinal in finally receives the still-open transaction.
			conn.setAutoCommit(bTrans);
			bTrans = true;
			StringBuilder sb = new StringBuilder();
	// 删除符合条件数据
			sb.append("DELETE FROM ").append(EConfirmTableName.eConfirm.toString())
			.append(" WHERE C_PORT_CODE IN (SELECT * FROM TABLE(?) ) ")
			.append(" AND C_BIZ_CLS IN (SELECT * FROM TABLE(?) )")
			.append(bizItem!=null && !"".equals(bizItem)?" AND C_BIZ_ITEM IN (SELECT * FROM TABLE(?) ) ":"")
			.append(" AND D_BIZ_DATE BETWEEN ? AND ? ");
			// The bizItem clause is optional, which shifts the date positions: with a bizItem
			// there are five placeholders and the dates sit at 4 and 5; without one there are four
			// and the dates sit at 3 and 4.
			sql = sb.toString();
			pst = conn.prepareStatement(sql);
			// Each comma-separated code list is turned into one SQL array by sqlOverLongCondition
			// and unpacked on the database side by TABLE(?), so the statement text stays the same
			// whatever the list length.
			pst.setArray(1,	OraDbTool.newInstance().sqlOverLongCondition(portCodes,	conn));
			pst.setArray(2,	OraDbTool.newInstance().sqlOverLongCondition(bizClses,	conn));
			// This test must match the one used to build the SQL above, or the parameter indexes
			// will not line up with the placeholders.
			if(bizItem!=null && !"".equals(bizItem)){
				pst.setArray(3,	OraDbTool.newInstance().sqlOverLongCondition(bizItem,	conn));
				pst.setDate(4, DbFun.sqlDate(dStart));
				pst.setDate(5, DbFun.sqlDate(dEnd));
			}else{
				pst.setDate(3, DbFun.sqlDate(dStart));
				pst.setDate(4, DbFun.sqlDate(dEnd));
			}
			pst.executeUpdate();
			conn.commit();
			conn.setAutoCommit(bTrans);
			bTrans = false;
		} catch (Exception ex) {
			// Every failure, including SQL and array-building errors, reaches the caller as a
			// ServiceException.
			throw new ServiceException(ex);
		} finally {
			closeStatementFinal(pst);
			endTransFinal(conn, bTrans);
			releaseConnection(conn);
		}
	}

	/**
	 * 查询组合未来一日的确认
	 * 
	 * @param bizDate
	 *            字符串，业务日期
	 * @param portCode
	 *            字符串，组合代码
	 * @return EConfirm 确认信息，无数据时为null
	 * @throws DataAccessException
	 */
	
	public EConfirm queryFutureEConfirmOfTJFX(String bizDate,String portCode) {

		Connection conn = null;

		PreparedStatement pstmt = null;

		ResultSet rs = null;

		String sql = "";

		try {
			conn = this.loadNewConnection();
			// The statement comes from the builder; it binds the business date as a string, so
			// bizDate must use whatever format that SQL converts from.
			sql = ((EConfirmSqlBuilder)this.sqlbuilder).getQueryFuturePoJoByDatePortOfTJFX();
			pstmt = conn.prepareStatement(sql);
			
			pstmt.setString(1, bizDate);
			pstmt.setString(2, portCode);

			logger.debug(sql);

			rs = pstmt.executeQuery();

			// Only the first row is mapped; any further rows are ignored.
			if (!rs.next())
				return null;

			ResultSetTools resultTools = new ResultSetTools(this.dbNameResolver,
					this.sqlbuilder);

			EConfirm t = ( EConfirm) resultTools.ResultToBeanGeneric(
					rs, EConfirm.class);
			
			return t;

		} catch (Exception ex) {
			throw new DataAccessException(
					"查询失败：" + ex.getMessage(), ex);

		}finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}

	}
	/**
	 * 判断组合是否已审核配置参数REVISE_ACCOUNTS且其值为1
	 * @param portCode
	 * @return
	 */
	public boolean checkForParam(String portCode) {

		Connection conn = null;

		PreparedStatement pstmt = null;

		ResultSet rs = null;

		String sql = "";

		try {
			conn = this.loadNewConnection();
			// Only rows with N_CHECK_STATE = 1 for the REVISE_ACCOUNTS code and this port are
			// read.
			sql = "select c_dv_params_value  from t_p_Ao_Params WHERE C_DSP_CODE = 'REVISE_ACCOUNTS' AND N_CHECK_STATE = 1 AND  C_PORT_CODE = ?";
			pstmt = conn.prepareStatement(sql);
			
			pstmt.setString(1, portCode);

			logger.debug(sql);

			rs = pstmt.executeQuery();

			// No row yields false. If several rows match, only the value of the first one decides
			// the result.
			if (!rs.next() )
				return false;
		        if (!"1".equals(rs.getString(1))) {
				return false;
			}


		} catch (Exception ex) {
			throw new DataAccessException(
					"查询失败：" + ex.getMessage(), ex);

		}finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		// Reached only when the first row's value is exactly the string "1"; the finally block has
		// already released the connection by then.
		return true;

	}
	
	/**
	 * 批量插入POJO。
	 * <P>
	 * 只插入POJO中为基本类型的属性
	 * 
	 * @param list
	 *            POJO列表
	 * @param conn
	 * @throws DataAccessException
	 */
	private <T extends BaseBean> void insertList(List<T> list,
			Connection conn) throws DataAccessException {

		PreparedStatement pstmt = null;

		try {

			if (list == null || list.isEmpty())
				return;
			// The column list is built from the first element's properties alone, so every element
			// in the list is assumed to share its shape.
			T t = list.get(0);
			PropertyDescriptor[] proDescriptors = this
					.getPropertyDescriptors(t);
			StringBuffer fieldNames = new StringBuffer();
			StringBuffer wildcards = new StringBuffer();
			for (PropertyDescriptor prop : proDescriptors) {
				
				// Class-typed properties, id, primeKey and any property SysUtil does not treat as
				// a base type produce no column.
				if (prop.getPropertyType().isAssignableFrom(Class.class)
						|| ("id").equals(prop.getName())
						|| !SysUtil.isBaseType(prop.getPropertyType())
						|| ("primeKey").equals(prop.getName()))
					continue;
				buildFieldByComma(fieldNames, prop, t);
				buildWildcardsByComma(wildcards, prop, t);
			}

			// 插入数据库
			StringBuffer sqlBuffer = new StringBuffer();
			sqlBuffer.append("insert into ");
			sqlBuffer.append(this.sqlbuilder.getTableName(this.dbNameResolver));
			if (wildcards.length() > 0) {
				sqlBuffer.append(" (");
				// The id column is always filled from a sequence rather than a bound value. For
				// two eligible fields the statement becomes insert into <table> (<id col>, f1, f2)
				// values (<seq>.nextval,?,?), with the trailing commas of both buffers trimmed
				// off.
				sqlBuffer.append(this.sqlbuilder.getColumnNameByProperty(
						this.dbNameResolver, "id")).append(", ");
				sqlBuffer
						.append(fieldNames.substring(0, fieldNames.length() - 1));
				sqlBuffer.append(")");
				sqlBuffer.append(" values ");
				sqlBuffer.append(" ("
								+ getSequanceName(this.sqlbuilder
										.getTableName(this.dbNameResolver)));
				sqlBuffer.append(".nextval");
				sqlBuffer.append(",");
				sqlBuffer.append(wildcards.substring(0, wildcards.length() - 1));
				sqlBuffer.append(")");

				pstmt = conn.prepareStatement(sqlBuffer.toString());

				if (list != null && list.size() > 0) {
					for (T pojo : list) {
						int index = 1;
						for (int i = 0; i < proDescriptors.length; i++) {
							PropertyDescriptor prop = proDescriptors[i];
							
							// This per-pojo DaoAssistance filter applies only while values are
							// bound. setFieldsValue returns the next parameter index, so the
							// positions stay consecutive over whatever properties are bound.
							if(!DaoAssistance.isAppendEffectDate(pojo, prop.getName()))
								continue;
							
							if (prop.getPropertyType().isAssignableFrom(
									Class.class)
									|| ("id").equals(prop.getName())
									|| !SysUtil.isBaseType(prop
											.getPropertyType())
									|| ("primeKey").equals(prop.getName()))
								continue;
							index = setFieldsValue(prop, pojo, index, pstmt);
						}
						pstmt.addBatch();
					}
				}
				pstmt.executeBatch();
				pstmt.clearBatch();
			} else {
				// A bean with no eligible property gets no statement at all; the
				// InvalidDataException raised here is rewrapped as a DataAccessException by the
				// catch below.
				throw new InvalidDataException(t.getClass().toString() + "的实例没有属性值");
			}
		} catch (Exception ex) {
			throw new DataAccessException("插入失败：" + ex.getMessage(), ex);
		} finally {
			// Only the statement is closed here; the connection belongs to the caller, which also
			// decides on commit.
			closeStatementFinal(pstmt);
		}
		
	}
	
	/**
	 * 按条件查询确认数据，并附加各业务类别的成功、失败条数。
	 */
	@Override
	public List<BasePojo> queryByCondition(HashMap<String, Object> paraMap,
			Class<?> clazz) {
		List<BasePojo> pojoList = new ArrayList<BasePojo>();
		Connection conn = null;

		PreparedStatement pstmt = null;

		ResultSet rs = null;

		String sql = "";
		HashMap<ConfirmRes.BizCls,HashMap<String,ConfirmRes>> hashmap = new HashMap<ConfirmRes.BizCls,HashMap<String,ConfirmRes>>();
		try {
			// Both keys are removed from the caller's own map, so they are missing from it after
			// the call.
			paraMap.remove("C_FUN_CODE");// 去除功能代码。
			paraMap.remove("C_IDF_CODE");// 去除数据标识。
			// 按业务类别统计成功失败条数
			List<String> paraNameList=getParaName(paraMap);
			// These three category queries run first, each on its own connection, before the main
			// connection is opened. Their results are keyed by port and business date for setRs.
			hashmap.put(ConfirmRes.BizCls.assetclear, getBizClsData(ConfirmRes.BizCls.assetclear.name(),paraNameList,paraMap));
			hashmap.put(ConfirmRes.BizCls.valuation, getBizClsData(ConfirmRes.BizCls.valuation.name(),paraNameList,paraMap));
			hashmap.put(ConfirmRes.BizCls.FrAststat, getBizClsData(ConfirmRes.BizCls.FrAststat.name(),paraNameList,paraMap));
			
			conn = this.loadNewConnection();

			sql = this.sqlbuilder.getQueryConditionSql(paraNameList);

			pstmt = conn.prepareStatement(sql);

			logger.debug(sql);

			// The trailing search-type entry is dropped only after the SQL has been built from the
			// full list, so it shapes the statement but receives no bound value.
			if (SqlUtil.isSearchTypeValueExists(paraNameList))
				paraNameList.remove(paraNameList.size() - 1);

			int index = 1;
			
			for(String valueFieldName : paraNameList){// 给参数对象设置值。
				// N_CHECK_STATE is skipped without advancing index, so it consumes no placeholder
				// in this statement.
				if("N_CHECK_STATE".equals(valueFieldName))
					continue;
				// Names starting with ARRAY_ carry comma lists that are bound as one array; every
				// other name is bound as a plain object.
				if (valueFieldName.startsWith("ARRAY_"))
					pstmt.setArray(index, OraDbTool.newInstance()
							.sqlOverLongCondition(String.valueOf(paraMap.get(valueFieldName)), conn));
				else
					pstmt.setObject(index, paraMap.get(valueFieldName));
				index++;
			}

			rs = pstmt.executeQuery();

			ResultSetTools resultTools = new ResultSetTools(this.dbNameResolver,
					this.sqlbuilder);

			// The property descriptors are computed once and reused for every row, which avoids
			// introspecting EConfirm on each iteration.
			PropertyDescriptor[] props = PojoUtils.getPropertyDescriptors(new EConfirm());
			while(rs.next()){

				EConfirm  confirm= (EConfirm)resultTools.ResultToBeanGeneric(rs, EConfirm.class,props);
				setRs(hashmap,confirm);
				// These status and code columns are read by alias straight from the result set;
				// the builder's SQL must select them, or getString throws and the whole query
				// fails.
				confirm.setC_JR_STATUS(rs.getString("JR"));
				confirm.setC_GZ_STATUS(rs.getString("GZ"));
				confirm.setC_LX_STATUS(rs.getString("LX"));
				confirm.setC_JX_STATUS(rs.getString("JX"));
				confirm.setC_ASS_CODE(rs.getString("C_ASS_CODE"));
				confirm.setC_DAT_CODE(rs.getString("C_DAT_CODE"));
				confirm.setC_ORG_CODE(rs.getString("C_ORG_CODE"));
				pojoList.add(confirm);
			}

		} catch (Exception ex) {
			throw new DataAccessException(
					"查询失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}

		return pojoList;
	}
	/**
	 * 将各业务类别的成功失败条数写入确认对象的对应属性及其_DESC属性
	 * @param hashmap
	 * @param confirm
	 * @throws Exception
	 */
	private void setRs(HashMap<ConfirmRes.BizCls,HashMap<String,ConfirmRes>> hashmap,EConfirm confirm) throws Exception{
		// The probe object carries only the port code and business date, so buildKey gives the
		// same key getBizClsData stored for a matching row.
		ConfirmRes res = new ConfirmRes();
		res.setC_PORT_CODE(confirm.getC_PORT_CODE());
		res.setD_BIZ_DATE(confirm.getD_BIZ_DATE());
		for(Map.Entry<ConfirmRes.BizCls, HashMap<String, ConfirmRes>> key : hashmap.entrySet()){
			// The property name is the category enum's string form, so EConfirm needs a property
			// with each category's name and a matching _DESC property.
			String fieldName = String.valueOf(key.getKey());
			HashMap<String, ConfirmRes> hmRes = hashmap.get(key.getKey());
			if(hmRes.containsKey(res.buildKey())){
				ConfirmRes conRes = hmRes.get(res.buildKey());
				// For a category row holding 3 successes and 1 failure the text becomes 成功3条,失败1条.
				String showText = "成功"+conRes.getN_SUCCESS()+"条,失败"+conRes.getN_FAIL()+"条";
				// The category property is set to the category's own name, which marks that this
				// row has counts for it; categories with no matching key leave both properties
				// untouched.
				ReflectionUtil.setProperty(confirm, fieldName, key.getKey().name());
				ReflectionUtil.setProperty(confirm, fieldName+"_DESC", showText);
			}
		}
	}
	/**
	 * Runs the builder's per-category count query and returns its rows keyed by
	 * ConfirmRes.buildKey, so setRs can look them up per confirmation row.
	 */
	private HashMap<String, ConfirmRes> getBizClsData(String cBizCls,List<String> paraNameList,HashMap<String,Object> paraMap) throws Exception{
		HashMap<String,ConfirmRes> hmRes = new HashMap<String,ConfirmRes>();
		PreparedStatement pst = null;

		String sql = "";

		ResultSet rs = null;

		Connection conn = null;
		try {
			conn=this.loadNewConnection();
			sql =((EConfirmSqlBuilder)this.sqlbuilder).getQueryBizClsSql(paraNameList);
			pst = conn.prepareStatement(sql);
			int index =1;
			// The category code always takes the first placeholder; the condition values follow it
			// in list order.
			pst.setString(index++, cBizCls);
			for(String valueFieldName : paraNameList){// 给参数对象设置值。
				// Unlike the main query in queryByCondition, this loop binds N_CHECK_STATE and
				// skips only the SearchAll entry, so its placeholders follow the builder's
				// per-category SQL.
				if("SearchAll".equals(valueFieldName))
					continue;
				if (valueFieldName.startsWith("ARRAY_"))
					pst.setArray(index++, OraDbTool.newInstance()
							.sqlOverLongCondition(String.valueOf(paraMap.get(valueFieldName)), conn));
				else
					pst.setObject(index++, paraMap.get(valueFieldName));
			}
			
			rs = pst.executeQuery();
			while(rs.next()){
				ConfirmRes res = new ConfirmRes();
				res.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
				// The date is formatted with YssFun.formatDate so the key is built from a string
				// date, just as on the EConfirm side in setRs.
				res.setD_BIZ_DATE(YssFun.formatDate(rs.getDate("D_BIZ_DATE")));
				res.setN_FAIL(rs.getInt("N_F_NUM"));
				res.setN_SUCCESS(rs.getInt("N_S_NUM"));
				// Rows with the same port and date overwrite each other, so the last one read
				// wins.
				hmRes.put(res.buildKey(), res);
			}
			return hmRes;
		} catch (Exception ex) {
			// The exception is rethrown unchanged; queryByCondition wraps it into a
			// DataAccessException.
			throw ex;
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
	}
	/**
	 * 此查询专为单个数据查询而提供（不应用于列表查询）
	 * 
	 * @param bizDate
	 *            字符串，业务日期
	 * @param portCode
	 *            字符串，组合代码
	 * @return EConfirm 满足条件的对象实例
	 * @throws DataAccessException
	 */
	public EConfirm queryEConfirm(String bizDate, String portCode) {

		Connection conn = null;

		PreparedStatement pstmt = null;

		ResultSet rs = null;

		String sql = "";

		try {
			conn = this.loadNewConnection();
			// This is the single-record lookup; bizDate is bound as a string in the first position
			// and portCode in the second.
			sql = ((EConfirmSqlBuilder)this.sqlbuilder).getQueryPoJoByDatePort();
			pstmt = conn.prepareStatement(sql);
			
			pstmt.setString(1, bizDate);
			pstmt.setString(2, portCode);

			logger.debug(sql);

			rs = pstmt.executeQuery();

			// No match returns null rather than an empty object, unlike queryByPortCode.
			if (!rs.next())
				return null;

			ResultSetTools resultTools = new ResultSetTools(this.dbNameResolver,
					this.sqlbuilder);

			EConfirm t = ( EConfirm) resultTools.ResultToBeanGeneric(
					rs, EConfirm.class);
			
			return t;

		} catch (Exception ex) {
			throw new DataAccessException(
					"查询失败：" + ex.getMessage(), ex);

		}finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}

	}
	
	public EConfirm queryYesUnLockEConfirm(String bizDate, String portCode) {

		Connection conn = null;

		PreparedStatement pstmt = null;

		ResultSet rs = null;

		String sql = "";

		try {
			conn = this.loadNewConnection();
			sql = ((EConfirmSqlBuilder)this.sqlbuilder).getQueryYesUnLockByDatePort();
			pstmt = conn.prepareStatement(sql);
			
			pstmt.setString(1, portCode);
			// The builder's SQL takes the port code twice around a real date; bizDate is parsed by
			// YssFun.toDate, so an unparseable string fails inside the try and surfaces as a
			// DataAccessException.
			pstmt.setDate(2, DbFun.sqlDate(YssFun.toDate(bizDate)));
			pstmt.setString(3, portCode);
			
			logger.debug(sql);
			rs = pstmt.executeQuery();
			if (!rs.next()){
				return null;
			}
			ResultSetTools resultTools = new ResultSetTools(this.dbNameResolver,this.sqlbuilder);
			EConfirm t = ( EConfirm) resultTools.ResultToBeanGeneric(rs, EConfirm.class);
			
			return t;

		} catch (Exception ex) {
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);

		}finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}

	}
	/**
	 * 查询最近一月内锁定的净值
	 * @param bizDate
	 * @param ONEMONTH
	 * @param portCode
	 * @return
	 */
	public int queryonemonthLockEConfirm(Date bizDate,Date ONEMONTH, String portCode) {

		Connection conn = null;

		PreparedStatement pstmt = null;

		ResultSet rs = null;
		// Stays 0 when the query returns no row.
		int t = 0;

		String sql = "";

		try {
			conn = this.loadNewConnection();
			sql = ((EConfirmSqlBuilder)this.sqlbuilder).getQueryonemonthLockByDatePort();
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, portCode);
			pstmt.setDate(2, DbFun.sqlDate(bizDate));
			pstmt.setDate(3, DbFun.sqlDate(ONEMONTH));

			logger.debug(sql);

			rs = pstmt.executeQuery();

			if(rs.next()){
				// The builder's SQL must expose its count under the alias "count".
				t = rs.getInt("count");
			}

		} catch (Exception ex) {
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);

		}finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return t;

	}
	/**
	 * 查询起始日期至业务日期之间已锁定净值的日期，以逗号分隔
	 * @param bizDate
	 * @param beginDate
	 * @param portCode
	 * @return
	 */
	public String queryLastYearLockEConfirm(Date bizDate ,Date beginDate,String portCode) {

		Connection conn = null;

		PreparedStatement pstmt = null;

		ResultSet rs = null;
		String allDateStr = "";

		String sql = "";

		try {
			conn = this.loadNewConnection();
			sql = ((EConfirmSqlBuilder)this.sqlbuilder).queryLastYearLockEConfirm();
			pstmt = conn.prepareStatement(sql);
			// The seven placeholders repeat the date range three times, with the port in fourth
			// place; the order must match the builder's queryLastYearLockEConfirm SQL exactly.
			pstmt.setDate(1, DbFun.sqlDate(beginDate));
			pstmt.setDate(2, DbFun.sqlDate(bizDate));
			pstmt.setDate(3, DbFun.sqlDate(beginDate));
			pstmt.setString(4, portCode);
			pstmt.setDate(5, DbFun.sqlDate(bizDate));
			pstmt.setDate(6, DbFun.sqlDate(beginDate));
			pstmt.setDate(7, DbFun.sqlDate(bizDate));

			logger.debug(sql);
			rs = pstmt.executeQuery();
			while(rs.next()){
				// Each date is prefixed with a comma: rows A and B give ",A,B", and the leading
				// comma is cut below to leave "A,B".
				allDateStr += ","+rs.getString("D_DATE");
			}
			// With no rows the string stays empty and is returned as "".
			if(allDateStr.length()>0){
				allDateStr = allDateStr.substring(1);
			}

		} catch (Exception ex) {
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);

		}finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return allDateStr;

	}

	/**
	 * 此查询专为单个数据查询而提供（不应用于列表查询），需要查找最大的业务日期的数据。
	 * 
	 * @param portCode
	 *            字符串，组合
	 * @return EConfirm 满足条件的对象实例
	 * @throws DataAccessException
	 */
	public EConfirm queryMaxBizDateEConfirm(String portCode) {

		Connection conn = null;

		PreparedStatement pstmt = null;

		ResultSet rs = null;

		String sql = "";

		try {
			conn = this.loadNewConnection();
			sql = ((EConfirmSqlBuilder)this.sqlbuilder).getQueryMaxPoJoByDatePort();
			pstmt = conn.prepareStatement(sql);
			
			// The port code fills both placeholders of the builder's SQL.
			pstmt.setString(1, portCode);
			pstmt.setString(2, portCode);
			
			logger.debug(sql);

			rs = pstmt.executeQuery();

			if (!rs.next())
				return null;

			ResultSetTools resultTools = new ResultSetTools(this.dbNameResolver,
					this.sqlbuilder);

			EConfirm t = ( EConfirm) resultTools.ResultToBeanGeneric(
					rs, EConfirm.class);
			
			return t;

		} catch (Exception ex) {
			throw new DataAccessException(
					"查询失败：" + ex.getMessage(), ex);

		}finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}

	}
	
	
	/**
	 * 按组合代码进行查询中间业务数据表。
	 * 
	 * @param portCode
	 *            字符串，组合代码
	 * @return EConfirm 满足条件的对象实例，无数据时为空对象
	 * @throws DataAccessException
	 */
	public EConfirm queryByPortCode(String portCode) {

		Connection conn = null;

		PreparedStatement pstmt = null;

		ResultSet rs = null;

		String sql = "";
		// Starts as an empty EConfirm, so callers get a non-null object even when no row matches.
		EConfirm t = new EConfirm();

		try {
			conn = this.loadNewConnection();
			sql = ((EConfirmSqlBuilder)this.sqlbuilder).selectOrderBizData();
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, portCode);

			rs = pstmt.executeQuery();

			if (!rs.next())
				return t;

			ResultSetTools resultTools = new ResultSetTools(this.dbNameResolver,
					this.sqlbuilder);

			t = (EConfirm) resultTools.ResultToBeanGeneric(rs,
					EConfirm.class);

			return t;

		} catch (Exception ex) {
			throw new DataAccessException(
					"查询失败：" + ex.getMessage(), ex);

		}finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}
	/**
	 * 获取资产净值数据
	 * @param portIn 组合代码列表，以逗号分隔
	 * @param	sellDate 当日
	 * @return BigDecimal 资产净值数
	 **/
	public BigDecimal getSumZcjz(String portIn,String sellDate) {
		// Starts at zero, which is also the result on any error, since value is assigned only
		// after a row is read.
		BigDecimal value = BigDecimal.ZERO;
		StringBuilder oper = new StringBuilder();
		String operSqsl="";
		ResultSet rs=null;
		PreparedStatement pstmt=null;
		Connection conn=null;
		oper.append("  SELECT SUM(T.N_PORT_MV)  SUM_N_PORT_MV")
		.append(" FROM T_R_FR_ASTSTAT T ")
		.append(" WHERE T.C_NAV_TYPE ='TOTAL' AND T.C_KEY_CODE ='ZCJZ'AND ")
		.append(" T.C_PORT_CODE in (SELECT * FROM TABLE(?)) ")
		.append(" AND T.D_ASTSTAT =  TO_DATE(?,'yyyy-MM-dd') ");
		operSqsl=oper.toString();
	
		try{
			conn=this.loadNewConnection();
			pstmt=conn.prepareStatement(operSqsl);
			// portIn may carry quoted codes, which toCodeList normalises into a plain comma list
			// before it is bound as an array. A null portIn throws inside the try and therefore
			// also yields zero.
			pstmt.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(toCodeList(portIn), conn));
			pstmt.setString(2, sellDate);
			rs=pstmt.executeQuery();
			if (rs.next()) {
				// SUM over no matching rows gives SQL NULL, which is mapped to zero here.
				value=rs.getBigDecimal("SUM_N_PORT_MV")==null ? BigDecimal.ZERO:rs.getBigDecimal("SUM_N_PORT_MV");
			}	
		} catch (Exception e) {
			// Failures are only logged and never rethrown, so the caller cannot tell an error from
			// a real zero.
			logger.log("净值确认：根据日期获取当日的资产净值", e);
			return value;
		}finally{
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return value;

	}
	/**
	 * 将逗号分隔的组合代码（可带单引号）整理为不带引号的逗号分隔列表
	 */
	private String toCodeList(String codes) {
		StringBuilder sb = new StringBuilder();
		// For input 'P1', 'P''2',,P3 the pieces are trimmed, stripped of their outer quotes, the
		// doubled quote collapsed, and the blank piece dropped, giving P1,P'2,P3.
		for (String code : codes.split(",")) {
			String c = code.trim();
			if (c.length() >= 2 && c.startsWith("'") && c.endsWith("'")) {
				c = c.substring(1, c.length() - 1).replace("''", "'");
			}
			// Blank pieces, including a pair of empty quotes, are skipped, so no empty code
			// reaches the array.
			if (c.length() == 0)
				continue;
			if (sb.length() > 0)
				sb.append(",");
			sb.append(c);
		}
		return sb.toString();
	}
	/**
	 * 查询确认业务类别
	 * 
	 * @param paraDict
	 *            业务参数
	 * @return List<BasePojo> 确认业务信息列表
	 * @throws ServiceException
	 */
	public List<BasePojo> queryBizCls(HashMap<String, Object> paraDict)
			throws ServiceException {

		Connection conn = null;

		PreparedStatement pstmt = null;

		ResultSet rs = null;

		String sql = "";
		List<BasePojo> listRes = new ArrayList<BasePojo>();

		List<String> paraNameList = null;
		
		try {
			// The parameter names decide both the WHERE clause the builder produces and the order
			// of binding below.
			paraNameList = this.getParaName(paraDict);// 得到当前参数标识列表
			
			conn = this.loadNewConnection();

			sql = ((EConfirmSqlBuilder) this.sqlbuilder)
					.getQueryConditionByBizclsSql(paraNameList);
			pstmt = conn.prepareStatement(sql);

			// As in queryByCondition, the trailing search-type name shapes the SQL but is removed
			// before binding.
			if (SqlUtil.isSearchTypeValueExists(paraNameList))
				paraNameList.remove(paraNameList.size() - 1);

			int index = 1;

			for (String valueFieldName : paraNameList) {// 给参数对象设置值。
				
				// N_CHECK_STATE gets no bound value and does not advance the index.
				if("N_CHECK_STATE".equals(valueFieldName)){
					continue;
				}

				if (valueFieldName.startsWith("ARRAY_"))
					pstmt.setArray(index, OraDbTool.newInstance()
							.sqlOverLongCondition(String.valueOf(paraDict.get(valueFieldName)), conn));
				else
					pstmt.setObject(index, paraDict.get(valueFieldName));
				index++;
			}

			rs = pstmt.executeQuery();

			EConfirm t = null;
			ResultSetTools resultTools = new ResultSetTools(this.dbNameResolver,
					this.sqlbuilder);
			
			PropertyDescriptor[] props = PojoUtils.getPropertyDescriptors(new EConfirm());

			// Every row becomes its own EConfirm; an empty result returns an empty list, not null.
			while (rs.next()) {

				t = (EConfirm) resultTools.ResultToBeanGeneric(rs,
						EConfirm.class, props);

				listRes.add(t);
			}

		} catch (Exception ex) {
			throw new DataAccessException(
					"查询失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}

		return listRes;
	}
	/**
	 * 批量更新确认状态，返回操作记录信息
	 */
	public String update(String cPortCode, String dBizDate, String sLockSign,boolean befOrAfter ,String userCode,IVatLockBookService lockBookService) throws Exception {
		// Updates the lock sign on each confirmation selected by port and date, and in the same
		// transaction may unlock ledger data, returning an HTML-style log made of one <br> line
		// per row.
		Connection conn = null;
		PreparedStatement pst = null;
		PreparedStatement pst1 = null;
		ResultSet rs = null;
		String sql = "";
		boolean bTrans = false;
		String result = "";
		
		StringBuffer buf = new StringBuffer();
		HashMap<String,String> paraMap = null;
		try {
			conn = this.loadNewConnection();
			// From here until commit, the update batch and any unlocking done by lockBookService
			// share one transaction, because both use conn.
			conn.setAutoCommit(bTrans);
			bTrans = true;
			sql = ((EConfirmSqlBuilder)this.sqlbuilder).updateConfirm();
			// The update statement is prepared once and reused for every selected row through
			// batching.
			pst1 = conn.prepareStatement(sql);
			
			// befOrAfter only chooses which builder query selects the rows; both take the port
			// first and the business date second.
			sql = ((EConfirmSqlBuilder)this.sqlbuilder).queryConfirm(befOrAfter);
			pst = conn.prepareStatement(sql);
			pst.setString(1, cPortCode);
			pst.setDate(2, DbFun.sqlDate(YssFun.toDate(dBizDate)));
			rs = pst.executeQuery();

			while (rs.next()) {
				// Bind order is lock sign, user, timestamp, then the row's C_IDEN, which
				// identifies the record to update.
				pst1.setString(1, sLockSign);
				pst1.setString(2, userCode);
				// The modification time is stored as a formatted string, not as a date type.
				pst1.setString(3, DateUtil.getNow("yyyyMMdd HH:mm:ss"));
				pst1.setString(4, rs.getString("C_IDEN"));
				pst1.addBatch();

				// 记录净值日期、状态和执行人
				buf.append("<br>");
				buf.append("净值日期：").append(YssFun.formatDate(rs.getDate("D_BIZ_DATE")));
				// Only the exact value UNLOCK is logged as 批量反确认; any other sign, including LOCK,
				// is logged as 批量确认.
				buf.append(" 状态：").append("UNLOCK".equals(sLockSign)?"批量反确认":"批量确认");
				buf.append(" 执行人：").append(userCode);
				
				// 参数NAV_SD_ZZSTZ为1时解锁总账数据
				paraMap = getNavConfirmParams(cPortCode,rs.getDate("D_BIZ_DATE"));
				// getNavConfirmParams opens its own connection, so it reads committed parameters
				// only. unLockAllData receives conn, so its changes commit or roll back together
				// with the update batch.
				if(paraMap.get("NAV_SD_ZZSTZ") != null && "1".equals(paraMap.get("NAV_SD_ZZSTZ"))){
					lockBookService.unLockAllData(cPortCode, rs.getDate("D_BIZ_DATE"), conn);
				}
			}
			// The batch runs only after every row has been read, so a failure in any row's unlock
			// leaves no status updated.
			pst1.executeBatch();
			pst1.clearBatch();
			
			conn.commit();
			conn.setAutoCommit(bTrans);
			bTrans = false;
			
			// The text is taken before finally clears the buffer; clearing it earlier would return
			// an empty string.
			result = buf.toString();//获取返回页面的信息
		} catch (Exception ex) {
			throw ex;
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst,pst1);
			endTransFinal(conn, bTrans);
			releaseConnection(conn);
			StringUtil.clearStringBuffer(buf);
		}
		return result;
	}
	/**
	 * Moves the three trading tables for one port and date in a single transaction, so either all
	 * three transfers commit or none do.
	 */
	public void transferClrTempTabData(String cPortCode, String dBizDate, String sLockSign) throws Exception {
		Connection conn = null;
		boolean bTrans = false;
		try {
			conn = this.loadNewConnection();
			conn.setAutoCommit(bTrans);
			bTrans = true;
			// The three transfers are independent and differ only in table; each one must succeed
			// for the commit to be reached.
			transferClrTabOsTrade(conn,cPortCode,dBizDate,sLockSign);
			transferClrTabOsTradeFee(conn,cPortCode,dBizDate,sLockSign);
			transferClrTabOsTradeSum(conn,cPortCode,dBizDate,sLockSign);
			conn.commit();
			conn.setAutoCommit(bTrans);
			bTrans = false;
		}catch (Exception ex) {
			throw ex;
		} finally {
			endTransFinal(conn, bTrans);
			releaseConnection(conn);
		}
	}
	/**
	 * LOCK, in any letter case, moves rows from T_D_OS_TRADE_CURR into T_D_OS_TRADE; any other
	 * sign moves them the opposite way.
	 */
	public void transferClrTabOsTrade(Connection conn, String cPortCode, String dBizDate, String sLockSign) throws Exception {
		PreparedStatement pst = null;// 清算交易table数据备份
		PreparedStatement pst1 = null;// 清算交易table数据备份
		PreparedStatement pst2 = null;// 清算交易table数据备份
		String insertSql = "";
		String deleteSql1 = "";
		String deleteSql2 = "";
		try {
			if("LOCK".equalsIgnoreCase(sLockSign)){
				deleteSql1 = "DELETE FROM T_D_OS_TRADE A WHERE A.D_TRADE = ? AND A.C_PORT_CODE = ?";
				// The insert selects its columns by explicit name but without a target column
				// list, so the values land by position and must follow the target table's column
				// order.
				insertSql  = "insert into T_D_OS_TRADE select id_d_os_trade,c_port_code,c_cfg_code,d_date," +
						"d_trade,c_dt_type,c_sh_acc_code,c_sec_mkt_code,c_sec_code,c_dc_code,c_sec_code_old," +
						"c_mkt_code,c_td_type,c_td_chan_code,n_td_amount,n_td_price,n_td_money,c_app_no," +
						"c_sec_var_code,c_dta_code,c_dv_issue_mode,c_dv_invest_cls,c_aux_sign,d_sett," +
						"n_sett_money_t,c_dc_code_sett,n_sett_money_s,n_rate,c_td_no,n_jyfy,n_yj,n_lx," +
						"c_path,c_dv_qut_mod,c_dv_plat,c_da_code,c_dv_type_sub,d_sett_fact,c_busi_type," +
						"n_yhs,n_ghf,n_jsof,n_jsuf,n_fxj,n_zgf,n_qtf,n_dc_rate,n_jyj,c_isenable from T_D_OS_TRADE_CURR A WHERE A.D_TRADE = ? AND A.C_PORT_CODE = ? ";
				deleteSql2 = "DELETE FROM T_D_OS_TRADE_CURR A WHERE A.D_TRADE = ? AND A.C_PORT_CODE = ?";
			}else{
				deleteSql1 = "DELETE FROM T_D_OS_TRADE_CURR A WHERE A.D_TRADE = ? AND A.C_PORT_CODE = ?";
				insertSql  = "insert into T_D_OS_TRADE_CURR select id_d_os_trade,c_port_code,c_cfg_code," +
						"d_date,d_trade,c_dt_type,c_sh_acc_code,c_sec_mkt_code,c_sec_code,c_dc_code," +
						"c_sec_code_old,c_mkt_code,c_td_type,c_td_chan_code,n_td_amount,n_td_price,n_td_money," +
						"c_app_no,c_sec_var_code,c_dta_code,c_dv_issue_mode,c_dv_invest_cls,c_aux_sign," +
						"d_sett,n_sett_money_t,c_dc_code_sett,n_sett_money_s,n_rate,c_td_no,n_jyfy,n_yj,n_lx," +
						"c_path,c_dv_qut_mod,c_dv_plat,c_da_code,c_dv_type_sub,d_sett_fact,c_busi_type," +
						"n_yhs,n_ghf,n_jsof,n_jsuf,n_fxj,n_zgf,n_qtf,n_dc_rate,n_jyj,id_d_os_trade,c_isenable from T_D_OS_TRADE A WHERE A.D_TRADE = ? AND A.C_PORT_CODE = ? ";
				deleteSql2 = "DELETE FROM T_D_OS_TRADE A WHERE A.D_TRADE = ? AND A.C_PORT_CODE = ?";
			}
			
			// Order matters here: deleting from the target first stops the copy from duplicating
			// rows, and deleting from the source last leaves the moved rows in just one table. All
			// three steps bind the same date and port.
			pst = conn.prepareStatement(deleteSql1);
			pst.setDate(1, DbFun.sqlDate(YssFun.toDate(dBizDate)));
			pst.setString(2, cPortCode);
			pst.executeUpdate();
			
			pst1 = conn.prepareStatement(insertSql);
			pst1.setDate(1, DbFun.sqlDate(YssFun.toDate(dBizDate)));
			pst1.setString(2, cPortCode);
			pst1.executeUpdate();
			
			pst2 = conn.prepareStatement(deleteSql2);
			pst2.setDate(1, DbFun.sqlDate(YssFun.toDate(dBizDate)));
			pst2.setString(2, cPortCode);
			pst2.executeUpdate();
			
		} catch (Exception e) {
			throw e;
		}finally{
			DbFun.closeStatementFinal(pst);
			DbFun.closeStatementFinal(pst1);
			DbFun.closeStatementFinal(pst2);
		}
	}
	
	/**
	 * Same three-step move as transferClrTabOsTrade, but the fee tables are filtered on D_DATE
	 * instead of D_TRADE.
	 */
	public void transferClrTabOsTradeFee(Connection conn, String cPortCode, String dBizDate, String sLockSign) throws Exception {
		PreparedStatement pst = null;// 清算交易table数据备份
		PreparedStatement pst1 = null;// 清算交易table数据备份
		PreparedStatement pst2 = null;// 清算交易table数据备份
		String insertSql = "";
		String deleteSql1 = "";
		String deleteSql2 = "";
		try {
			if("LOCK".equalsIgnoreCase(sLockSign)){
				deleteSql1 = "DELETE FROM T_D_OS_TRADE_FEE A WHERE A.D_DATE = ? AND A.C_PORT_CODE = ?";
				// SELECT * copies by position, so the fee table and its _CURR twin must have
				// identical column order.
				insertSql  = "INSERT INTO T_D_OS_TRADE_FEE SELECT * FROM T_D_OS_TRADE_FEE_CURR A WHERE A.D_DATE = ? AND A.C_PORT_CODE = ?";
				deleteSql2 = "DELETE FROM T_D_OS_TRADE_FEE_CURR A WHERE A.D_DATE = ? AND A.C_PORT_CODE = ?";
			}else{
				deleteSql1 = "DELETE FROM T_D_OS_TRADE_FEE_CURR A WHERE A.D_DATE = ? AND A.C_PORT_CODE = ?";
				insertSql  = "INSERT INTO T_D_OS_TRADE_FEE_CURR SELECT * FROM T_D_OS_TRADE_FEE A WHERE A.D_DATE = ? AND A.C_PORT_CODE = ?";
				deleteSql2 = "DELETE FROM T_D_OS_TRADE_FEE A WHERE A.D_DATE = ? AND A.C_PORT_CODE = ?";
			}
			
			pst = conn.prepareStatement(deleteSql1);
			pst.setDate(1, DbFun.sqlDate(YssFun.toDate(dBizDate)));
			pst.setString(2, cPortCode);
			pst.executeUpdate();
			
			pst1 = conn.prepareStatement(insertSql);
			pst1.setDate(1, DbFun.sqlDate(YssFun.toDate(dBizDate)));
			pst1.setString(2, cPortCode);
			pst1.executeUpdate();
			
			pst2 = conn.prepareStatement(deleteSql2);
			pst2.setDate(1, DbFun.sqlDate(YssFun.toDate(dBizDate)));
			pst2.setString(2, cPortCode);
			pst2.executeUpdate();
			
		} catch (Exception e) {
			throw e;
		}finally{
			DbFun.closeStatementFinal(pst);
			DbFun.closeStatementFinal(pst1);
			DbFun.closeStatementFinal(pst2);
		}
	}
	
	/**
	 * Same move for the summary tables, filtered on D_TRADE.
	 */
	public void transferClrTabOsTradeSum(Connection conn, String cPortCode, String dBizDate, String sLockSign) throws Exception {
		PreparedStatement pst = null;// 清算交易table数据备份
		PreparedStatement pst1 = null;// 清算交易table数据备份
		PreparedStatement pst2 = null;// 清算交易table数据备份
		String insertSql = "";
		String deleteSql1 = "";
		String deleteSql2 = "";
		try {
			if("LOCK".equalsIgnoreCase(sLockSign)){
				deleteSql1 = "DELETE FROM T_D_OS_TRADE_SUM A WHERE A.D_TRADE = ? AND A.C_PORT_CODE = ?";
				// As with the fee tables, SELECT * requires both summary tables to share the same
				// column order.
				insertSql  ="INSERT INTO T_D_OS_TRADE_SUM SELECT * FROM T_D_OS_TRADE_SUM_CURR A WHERE A.D_TRADE = ? AND A.C_PORT_CODE = ?";
				deleteSql2 = "DELETE FROM T_D_OS_TRADE_SUM_CURR A WHERE A.D_TRADE = ? AND A.C_PORT_CODE = ?";
			}else{
				deleteSql1 = "DELETE FROM T_D_OS_TRADE_SUM_CURR A WHERE A.D_TRADE = ? AND A.C_PORT_CODE = ?";
				insertSql  = "INSERT INTO T_D_OS_TRADE_SUM_CURR SELECT * FROM T_D_OS_TRADE_SUM A WHERE A.D_TRADE = ? AND A.C_PORT_CODE = ?";
				deleteSql2 = "DELETE FROM T_D_OS_TRADE_SUM A WHERE A.D_TRADE = ? AND A.C_PORT_CODE = ?";
			}
			
			pst = conn.prepareStatement(deleteSql1);
			pst.setDate(1, DbFun.sqlDate(YssFun.toDate(dBizDate)));
			pst.setString(2, cPortCode);
			pst.executeUpdate();
			
			pst1 = conn.prepareStatement(insertSql);
			pst1.setDate(1, DbFun.sqlDate(YssFun.toDate(dBizDate)));
			pst1.setString(2, cPortCode);
			pst1.executeUpdate();
			
			pst2 = conn.prepareStatement(deleteSql2);
			pst2.setDate(1, DbFun.sqlDate(YssFun.toDate(dBizDate)));
			pst2.setString(2, cPortCode);
			pst2.executeUpdate();
			
		} catch (Exception e) {
			throw e;
		}finally{
			DbFun.closeStatementFinal(pst);
			DbFun.closeStatementFinal(pst1);
			DbFun.closeStatementFinal(pst2);
		}
	}
	
	/**
	 * 使用传入的连接查询组合在业务日期之后的确认
	 * 
	 * @param bizDate
	 *            字符串，业务日期
	 * @param portCode
	 *            字符串，组合代码
	 * @param conn
	 *            数据库连接，由调用方释放
	 * @return EConfirm 确认信息，无数据时为null
	 * @throws DataAccessException
	 */
	public EConfirm queryFutureEConfirm(String bizDate,String portCode,Connection conn) {

		// Uses the caller's connection and never releases it, so any open transaction on it is
		// visible to this read.
		PreparedStatement pstmt = null;

		ResultSet rs = null;

		String sql = "";

		try {
			sql = ((EConfirmSqlBuilder)this.sqlbuilder).getQueryFuturePoJoByDatePort();
			pstmt = conn.prepareStatement(sql);
			
			pstmt.setString(1, bizDate);
			pstmt.setString(2, portCode);

			logger.debug(sql);

			rs = pstmt.executeQuery();

			if (!rs.next())
				return null;

			ResultSetTools resultTools = new ResultSetTools(this.dbNameResolver,
					this.sqlbuilder);

			EConfirm t = ( EConfirm) resultTools.ResultToBeanGeneric(
					rs, EConfirm.class);
			
			return t;

		} catch (Exception ex) {
			throw new DataAccessException(
					"查询失败：" + ex.getMessage(), ex);

		}finally {
			// Only the result set and statement are closed; the connection stays open for the
			// caller.
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
		}

	}
	/**
	 * 查询所选组合的确认数据，返回“组合代码_业务日期(yyyyMMdd)”列表
	 * 
	 * @param funCode
	 *            功能代码
	 * @param ports
	 *            组合代码（用逗号分开）
	 * @param d_begin
	 *            开始日期
	 * @param d_end
	 *            结束日期
	 * @return
	 * @throws Exception
	 */
	public List<String> getConfirmData(String funCode,String ports ,Date d_begin,Date d_end) throws Exception {
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		List<String> list = new ArrayList<String>();
		boolean bTrans = false;
		try {
			conn = this.loadNewConnection();
			conn.setAutoCommit(bTrans);
			bTrans = true;
			// Blank entries are dropped before insertion; the remaining codes are inserted as they
			// are, without trimming.
			List<String> codes = splitCodeStrToList(ports);
			// The port codes are written into R_D_CLR_PARAM on this same uncommitted connection
			// before the builder's query runs.
			insertClrParam(conn, codes);
			String sql = ((EConfirmSqlBuilder)this.sqlbuilder).getConfirmDataSql();
			pst = conn.prepareStatement(sql);
			pst.setDate(1, YssFun.toSqlDate(d_begin));
			// funCode is upper-cased and bound twice, so a null funCode throws before the query
			// runs.
			pst.setString(2,  funCode.toUpperCase());
			pst.setString(3,  funCode.toUpperCase());
			rs = pst.executeQuery();
			while (rs.next()) {
				// Each entry is the port code, an underscore, then the business date as yyyyMMdd;
				// repeated pairs appear as many times as their rows do.
				list.add(rs.getString("C_PORT_CODE")+"_"+YssFun.formatDate(rs.getDate("D_BIZ_DATE"),"yyyyMMdd"));
			}
			// The commit also makes the rows inserted into R_D_CLR_PARAM permanent.
			conn.commit();
			conn.setAutoCommit(bTrans);
			return list;
		} catch (Exception e) {
			throw e;
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			DbFun.endTransFinal(conn, bTrans);
			releaseConnection(conn);
		}
	}

	/**
	 * Uses the caller's connection and leaves committing to it; an empty list executes an empty
	 * batch and inserts nothing.
	 */
	public void insertClrParam(Connection conn, List<String> codes) throws SQLException {
		String sql = "INSERT INTO R_D_CLR_PARAM (C_PORT_CODE) VALUES (?)";
		PreparedStatement pst = null;
		String clrParamPort = "";
		try {
			pst = conn.prepareStatement(sql);
			for(int i = 0;i <codes.size();i++){
				clrParamPort += codes.get(i)+ ",";
				pst.setString(1, codes.get(i));
				pst.addBatch();
			}
			if(clrParamPort.length()>0)
				clrParamPort = clrParamPort.substring(0, clrParamPort.length()-1);
			pst.executeBatch();
			pst.clearBatch();
		}catch(SQLException e){
			// SQL failures are logged and then rethrown, so the caller's transaction can still be
			// ended.
			logger.log("净值确认：插入清算处理中间参数表失败",e);
			throw e;
		}finally{
			DbFun.closeStatementFinal(pst);
		}
		
	}
	/**
	 * 将选中的确认的组合字符串转成List 
	 * @param ports 总的组合字符串
	 * @return codes
	 */
	private List<String> splitCodeStrToList(String ports) {
		List<String> codes = new ArrayList<String>();
		// For P1,,P2 the middle empty piece is dropped, giving [P1, P2]; surrounding spaces are
		// not trimmed here.
		String[] codeAry = ports.split(",");
		for(int i = 0;i<codeAry.length;i++){
			if(!StringUtil.IsNullOrEmptyT(codeAry[i]))
				codes.add(codeAry[i]);
		}
		return codes;
	}
	/**
	 * 根据日期和组合，获取该日该组合的参数控制，组合未设置的参数取平台默认值
	 * @param port 组合
	 * @param date 日期
	 * @return 确认控制参数
	 * @throws Exception
	 */
	public HashMap<String,String> getNavConfirmParams(String port ,Date date)throws Exception{
		Connection conn = null;
		ResultSet rs = null;
		PreparedStatement pst = null;
		HashMap<String,String> statsParams =new HashMap<String,String>();
		try {
			// The first half returns platform defaults that no approved port row valid on the date
			// overrides; the second half returns those approved port rows. A default is dropped
			// when some port row's code concatenated with its class code equals the default's
			// code.
			String sql = " SELECT C_DSP_CODE,'' as C_PORT_CLS_CODE,C_DV_PLAT_VALUE AS C_DV_PARAMS_VALUE FROM V_S_DSP_PARA A  WHERE NOT EXISTS (SELECT C_DSP_CODE||C_PORT_CLS_CODE as C_DSP_CODE  FROM V_P_AO_PARAMS B  WHERE B.C_PORT_CODE = ?  AND ? BETWEEN B.D_BEGIN  AND B.D_END AND N_CHECK_STATE = 1  AND B.C_DSP_CODE||B.C_PORT_CLS_CODE = A.C_DSP_CODE ) UNION ALL  SELECT C_DSP_CODE,C_PORT_CLS_CODE,C_DV_PARAMS_VALUE FROM V_P_AO_PARAMS WHERE C_PORT_CODE = ?  AND ? BETWEEN D_BEGIN AND D_END AND N_CHECK_STATE = 1 ";
			// The port and date are given twice, once for each half of the UNION ALL.
			Object[] params = new Object[]{port,date,port,date};
			conn = (this.loadNewConnection());
			pst = QueryRunner.preparedStatement(conn, sql,params);
			rs = pst.executeQuery();
			while(rs.next()){
				// A non-blank class code is appended after a tab: code X with class C1 gives key
				// "X\tC1", while a blank class gives just "X". Duplicate keys keep the last value
				// read.
				statsParams.put(rs.getString("C_DSP_CODE") + (rs.getString("C_PORT_CLS_CODE")!=null && rs.getString("C_PORT_CLS_CODE").trim().length()!=0?("\t"+rs.getString("C_PORT_CLS_CODE")):""), rs.getString("C_DV_PARAMS_VALUE"));
			}
			return statsParams;
		} catch (SQLException ex) {
			logger.log("获取净值确认设置参数出错",ex);
			throw ex;
		}  finally {
			DBUtils.cleanUp(rs, pst);
			this.releaseConnection(conn);
		}
	}
	/**
	 * 根据资产代码和日期查询对账文件（1011）最新的状态，查询出错时返回空串
	 */
	public String checkDzdzCheck(String c_ASS_CODE, String d_BIZ_DATE) throws Exception {
		Connection conn = null;
		ResultSet rs = null;
		PreparedStatement pst = null;
		String result = "";
		
		try {
			// Rows are ordered by C_UPDATE_TIME descending, so the first row read is the most
			// recently updated state.
			String sql ="SELECT C_STATE FROM T_D_ER_INFO A WHERE C_ASS_CODE = ? AND D_DATE = ? AND C_FILE_TYPE = '1011' AND N_CHECK_STATE = 1 ORDER BY C_UPDATE_TIME DESC";
			conn = (this.loadNewConnection());
			pst = conn.prepareStatement(sql);
			pst.setString(1, c_ASS_CODE);
			pst.setDate(2, YssFun.toSqlDate(d_BIZ_DATE));
			rs = pst.executeQuery();
			if (rs.next()) {
				result = rs.getString("C_STATE");
			}
			return result;
		} catch (Exception e) {
			// Any error, including a date d_BIZ_DATE that cannot be parsed, returns the empty
			// string instead of throwing.
			return result;
		} finally {
			DBUtils.cleanUp(rs, pst);
			this.releaseConnection(conn);
		}
	}
	/**
	 * @throws Exception 
	 * @param c_PORT_CODE 
	 * @param d_BIZ_DATE
	 * 根据日期和组合判断估值平账表是否有未审核数据，有则返回true
	 */
	public boolean checkShpzCheck(String c_PORT_CODE, String d_BIZ_DATE) throws Exception {
		Connection conn = null;
		ResultSet rs = null;
		PreparedStatement pst = null;
		int counts = 0;
		
		// Errors are passed on to the caller, so a failed query is not reported as an absence
		// of unchecked data.
		try {
			// Counts rows still at N_CHECK_STATE = 0 for the port on the given d_chk_acc date.
			String sql = " select count(*) as counts from T_D_AI_ACT_VAL where c_port_code = ? and d_chk_acc = ? and N_CHECK_STATE = 0 ";
			conn = (this.loadNewConnection());
			pst = conn.prepareStatement(sql);
			pst.setString(1, c_PORT_CODE);
			pst.setDate(2, YssFun.toSqlDate(d_BIZ_DATE));
			rs = pst.executeQuery();
			if (rs.next()) {
				counts = rs.getInt("counts");
			}
		} catch (Exception e) {
			throw e;
			
		} finally {
			DBUtils.cleanUp(rs, pst);
			this.releaseConnection(conn);
		}
		// Any count above zero means unchecked rows exist; no row at all counts as zero.
		if (counts > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * 判断组合在指定日期的净值是否已锁定
	 */
	public boolean isValueConfirmed(Date date, String portCode) {
		boolean flag = false;
		Connection conn = null;

		PreparedStatement pstmt = null;

		ResultSet rs = null;
		try {
			String sql = "select 1 from T_E_CONFIRM where c_port_code = ? and d_biz_date = to_date(?,'yyyy-MM-dd') and c_execute = 'LOCK'";
			conn = this.loadNewConnection();
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, portCode);
			// The date is formatted to yyyy-MM-dd and converted back by to_date, so any
			// time-of-day part of the argument is ignored.
			pstmt.setString(2, DateUtil.dateToString(date, "yyyy-MM-dd"));
			rs = pstmt.executeQuery();
			if (rs.next()) {
				flag = true;
			}
		}catch (Exception ex) {
			throw new DataAccessException("查询组合净值状态失败", ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return flag;
	}
	/**
	 * 根据证券映射关系生成映射证券的行情，并通知相关用户
	 */
	public void doSecMpMap(List<BasePojo> pojoList) throws Exception {
		String sql = null;
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		
		EConfirm currPojo = null;
		List<BasePojo> lstMp = new ArrayList<BasePojo>();
		SecMkt mp = null;
		Port portInfo = null;
		try {
			// One market-data service and one connection are reused across all confirmations; the
			// collected quotes are written only after the loop ends.
			ISecMktService marketValueService = (ISecMktService) HttpServiceFactory.getInstance().createService(ISecMktService.class);
			conn = this.loadNewConnection();
			PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);

			for (BasePojo pojo : pojoList) {
				currPojo = (EConfirm) pojo;
				// The business date is parsed once for the range checks; the same string is parsed
				// again separately where the SQL and services need it.
				Date currDate = YssFun.parseDate(currPojo.getD_BIZ_DATE());
				portInfo = portCache.getCacheByKey(currPojo.getC_PORT_CODE());
				//根据组合和日期获取证券映射数据
				sql = ((EConfirmSqlBuilder)this.sqlbuilder).getSecMpMapSql();
				pst = conn.prepareStatement(sql);
				pst.setString(1, currPojo.getC_PORT_CODE());
				pst.setDate(2, YssFun.toSqlDate(currPojo.getD_BIZ_DATE()));
				rs = pst.executeQuery();
				// Securities this list already holds for the port and date still trigger user
				// messages but are not collected for writing.
				List<String> listSec = marketValueService.QuerySGSecMpMap(currPojo.getC_PORT_CODE(), YssFun.toDate(currPojo.getD_BIZ_DATE()));
				// A mapping row is used only when both YssFun.dateDiff checks, from the business
				// date to the port's close date and to the row's D_END, are non-negative, and
				// checkDate returns a positive count for the row's map type, parameter value and
				// calendar evaluated on D_ASTSTAT.
				while (rs.next()) {
					//映射关系在组合有效日期和生效日期内
					if(YssFun.dateDiff(currDate, YssFun.toDate(portInfo.getD_CLOSE())) >= 0 && YssFun.dateDiff(currDate, rs.getDate("D_END")) >= 0 && checkDate(rs.getString("C_DV_MAP_TYPE"),rs.getDate("D_ASTSTAT"),rs.getString("C_PARA_VALUE"), rs.getString("c_dv_date_type"), rs.getString("c_hday_code")) > 0){
						boolean isEndHoliday = false;
						String hdayProcess = rs.getString("C_DV_HDAY_PROCESS");
						// This special case applies only when both the holiday process and the
						// index code match these exact values.
						if(("HQYS_JJR_LASTDAY").equals(hdayProcess) && ("MWFSY").equals(rs.getString("C_INDEX_CODE"))){
							Port port = portCache.getCacheByKey(currPojo.getC_PORT_CODE());
							// On a holiday that is not the last day of its holiday period, the row
							// is skipped entirely: no quote is built and no message is sent.
							if(HolidaysAide.isHoliday(YssFun.toDate(currPojo.getD_BIZ_DATE()), port.getC_HDAY_CODE()) ){
								//是否为节假日期间的最后一天
								if(!HolidaysAide.isEndHolidayDayOfHolidayPeriod(port.getC_HDAY_CODE(), YssFun.toDate(currPojo.getD_BIZ_DATE()))){
									continue;
								} else {
									// On the last holiday day, the close price is taken from
									// getLastHdayQjljwfsy instead of from the row.
									isEndHoliday = true;
								}
							}
						}
						mp = new SecMkt();
						mp.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
						// The market class is decided by the row's own port code, looked up in the
						// cache, not by the confirmation's port; a missing cache entry gives OU.
						Port portBase = portCache.getCacheByKey(rs.getString("C_PORT_CODE"));
						if(portBase != null && portBase.getC_DAT_CLS().indexOf("CLS_HB")>-1){
							mp.setC_MKT_CLS("OU_HB");
						}else{
							mp.setC_MKT_CLS("OU");
						}
						mp.setC_DV_PLAT("PLAT_CWJZ");
						if(isEndHoliday){
							String qjljwfsy = getLastHdayQjljwfsy(currPojo.getC_PORT_CODE(), rs.getString("C_PORT_CLS_CODE"), currPojo.getD_BIZ_DATE());
							mp.setN_PRICE_CLOSE(qjljwfsy);
						} else {
							mp.setN_PRICE_CLOSE(rs.getString("N_PRICE_CLOSE"));
						}
						// Every price and volume field other than the close is set to "0", since
						// the mapped quote carries only a close price.
						mp.setN_PRICE_ZRCLOSE("0");
						mp.setD_MKT(YssFun.formatDate(rs.getDate("D_ASTSTAT")));
						mp.setAuditState(1);
						mp.setD_PUB(YssFun.formatDate(rs.getDate("D_ASTSTAT")));
						mp.setC_DATA_IDF("Z");
						// The modifier falls back to SYS when the context has no user code.
						mp.setModifier(!StringUtil.IsNullOrEmpty(ContextFactory.getContext().getUserCode())?ContextFactory.getContext().getUserCode():"SYS");
						mp.setModifyDate(YssFun.formatDatetime(new Date()));
						// 其余行情字段置为0
						mp.setN_PRICE_AVG("0");
						mp.setN_PRICE_BUY("0");
						mp.setN_PRICE_HIGH("0");
						mp.setN_PRICE_LOW("0");
						mp.setN_PRICE_NEW("0");
						mp.setN_PRICE_OPEN("0");
						mp.setN_PRICE_SELL("0");
						mp.setN_PRICE_SETT("0");
						mp.setN_TD_AMOUNT("0");
						mp.setN_TD_MONEY("0");
						// Only securities missing from listSec are collected, so quotes the
						// service already reports are not deleted and inserted again.
						if(!listSec.contains(rs.getString("C_SEC_CODE"))){
							lstMp.add(mp);
						}
						// A message is sent for every accepted row, whether or not its quote was
						// collected.
						sendMsgtoUsers(currPojo,mp.getC_SEC_CODE());
					}
				}
				// Closing here lets the next iteration reuse rs and pst; the finally block closes
				// whatever the last iteration left open.
				DBUtils.cleanUp(rs, pst);
			}
			// When nothing was collected, neither the delete nor the insert is called.
			if(lstMp.isEmpty() || lstMp.size() == 0){
				return;
			}
			//先删除已有的证券映射行情，再插入此次取到的证券映射行情
			marketValueService.deleteSecMpMap(lstMp);
			
			// The delete call just above clears any existing mapped quotes for these entries
			// first, so inserting them now does not create duplicates.
			marketValueService.insert(lstMp);
		} catch (Exception e) {
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
			DbFun.releaseConnection(conn);
		}
	}
	/**
	 * 给用户发提醒信息
	 * @throws Exception 
	 */
	private void sendMsgtoUsers(EConfirm currPojo,String mpSec) throws Exception {
		// Opens its own connection on every call, so doSecMpMap and doSecMpMapForUnlock hold two
		// connections at once while a message is being sent.
		String sql = null;
		ResultSet rs = null;
		PreparedStatement pst = null;
		Connection conn = null;
		List<User> users = new ArrayList<User>();
		try {
			IUserDataService userSvc = (IUserDataService) YssServiceFactory.getInstance().createService(IUserDataService.class);
			conn = this.loadNewConnection();
			sql = ((EConfirmSqlBuilder)this.sqlbuilder).getQueryUserSql();
			pst = conn.prepareStatement(sql);
			pst.setString(1, mpSec);
			pst.setDate(2, YssFun.toSqlDate(currPojo.getD_BIZ_DATE()));
			rs = pst.executeQuery();
			while(rs.next()){
				// Each user code from the query is resolved through the user data service; the
				// resulting User is added as returned.
				User user = (User) (Object) userSvc.getDataByCode(rs.getString("C_USER_CODE"));
				users.add(user);
			}
			Application app = new Application();
			app.setAppCode("YSSUCO");
			app.setAppName("核算业务系统");
			String mes = "";
			// Only a LOCK execute value, in any letter case, gets the locked wording; every other
			// value gets the unlocked wording.
			if("LOCK".equalsIgnoreCase(currPojo.getC_EXECUTE())){
				// 锁定通知消息
				mes = "【"+currPojo.getC_PORT_CODE()+"】基金【"+currPojo.getD_BIZ_DATE()+"】的净值已锁定，对应映射证券【"+mpSec+"】行情已更新，请注意检查。";
			}else{
				// 反锁定通知消息
				mes = "【"+currPojo.getC_PORT_CODE()+"】基金【"+currPojo.getD_BIZ_DATE()+"】的净值已反锁定，对应映射证券【"+mpSec+"】行情可能更新，请保持关注。";
			}
			// The message goes to every user collected above; an empty list still reaches
			// sendtoUsers.
			UserMessage msg = UserInfoProducer.createMessage(mes, app, null, "");
			UserInfoProducer.getInstance().sendtoUsers(msg, users);			
		} catch (Exception e) {
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
			DbFun.releaseConnection(conn);
		}
	}
	
	/**
	 * 判断日期是否符合条件
	 * @throws YssException 
	 */
	public int checkDate(String rs ,Date dt,String cpValue,String dateType,String hdayCode) throws YssException{
		// Returns 1 when dt matches the schedule for map type rs and 0 otherwise; unknown types,
		// KFR and HQYSR all return 0.
		int index1=0;
		// MZRR matches every date, whatever cpValue holds.
		if("MZRR".equals(rs)){
			index1++;
			return index1;
		}else if("MZ".equals(rs)){
			// cpValue is a |-separated list of weekday entries, and a date matches if any one
			// entry matches it.
			List<String> dayList =  Arrays.asList(cpValue.split("\\|"));
			int days=-1;
			for(String day :dayList){
				// HQYS_WEEKEND matches only when DAY_OF_WEEK minus 1 is 0, that is, on Sunday.
				if(day.equals("HQYS_WEEKEND")){
					Calendar cal=Calendar.getInstance();
					cal.setTime(dt);
					int w=cal.get(Calendar.DAY_OF_WEEK)-1;
					if(w==0){
						index1++;
						return index1;
					}
					continue;
				}else{
					// The characters from index 7 on are parsed as a weekday number; a shorter or
					// non-numeric entry throws and ends the check.
					days=Integer.valueOf(day.substring(7));
					Calendar cal=Calendar.getInstance();
					cal.setTime(dt);
					int w=cal.get(Calendar.DAY_OF_WEEK)-1;
					// Here w runs from 0 for Sunday to 6 for Saturday. On a Wednesday w is 3, so
					// an entry whose tail is 3 matches, and a tail of 7 matches Sunday as well as
					// 0 would.
					if(days==w||(days==7&&w==0)){
						index1++;
						return index1;
					}
				}
			}
		}else if ("MY".equals(rs)){
			List<String> dayList =  Arrays.asList(cpValue.split("\\|"));
			int days = 0;
			for(String day :dayList){
				// In a non-leap February, getActualMaximum gives 28, so MD31 matches on the 28th.
				if(day.equals("MD31")){
					Calendar ca = Calendar.getInstance();
					ca.setTime(dt);//时间需要作为参数传进去。
					// MD31 stands for the last day of the month. The date's day is compared with
					// the month's actual maximum, so it matches on the last day of any month.
					days = ca.getActualMaximum(Calendar.DAY_OF_MONTH);
					int M = ca.get(Calendar.DATE);
					if(days == M){
						index1++;
						return index1;
					}
					continue;
				}else{
					// Every entry other than MD31 is parsed from index 2 as a day of the month;
					// for a day that does not occur in the month, such as 30 in February, the
					// entry never matches.
					days = Integer.valueOf(day.substring(2));
					Calendar cal=Calendar.getInstance();
					cal.setTime(dt);
					int w=cal.get(Calendar.DAY_OF_MONTH);
					if(days==w){
						index1++;
						return index1;
					}
				}
			}
		}else if ("MJCY".equals(rs)){
			List<String> dayList =  Arrays.asList(cpValue.split("\\|"));
			int days = 0;
			Calendar c=Calendar.getInstance();
			c.setTime(dt);
			int month=c.get(Calendar.MONTH)+1;
			// Monthly matching here applies only in months 1, 4, 7 and 10; any other month returns
			// 0 without reading cpValue.
			if(month==1||month==4||month==7||month==10){
				for(String day :dayList){
					if(day.equals("MD31")){
						Calendar ca = Calendar.getInstance();
						ca.setTime(dt);//时间需要作为参数传进去。
						days = ca.getActualMaximum(Calendar.DAY_OF_MONTH);
						int M = ca.get(Calendar.DATE);
						if(days == M){
							index1++;
							return index1;
						}
						continue;
					}else{
						days = Integer.valueOf(day.substring(2));
						Calendar cal=Calendar.getInstance();
						cal.setTime(dt);
						int w=cal.get(Calendar.DAY_OF_MONTH);
						if(days==w){
							index1++;
							return index1;
						}
					}
				}
			}
		}else if ("MJMY".equals(rs)){
			List<String> dayList =  Arrays.asList(cpValue.split("\\|"));
			int days = 0;
			Calendar c=Calendar.getInstance();
			c.setTime(dt);
			int month=c.get(Calendar.MONTH)+1;
			// Same day rules as MJCY, but only in months 3, 6, 9 and 12.
			if(month==3||month==6||month==9||month==12){
				for(String day :dayList){
					if(day.equals("MD31")){
						Calendar ca = Calendar.getInstance();
						ca.setTime(dt);//时间需要作为参数传进去。
						days = ca.getActualMaximum(Calendar.DAY_OF_MONTH);
						int M = ca.get(Calendar.DATE);
						if(days == M){
							index1++;
							return index1;
						}
						continue;
					}else{
						days = Integer.valueOf(day.substring(2));
						Calendar cal=Calendar.getInstance();
						cal.setTime(dt);
						int w=cal.get(Calendar.DAY_OF_MONTH);
						if(days==w){
							index1++;
							return index1;
						}
					}
				}
			}
		}else if ("ZDY".equals(rs)){
			
			// cpValue is parsed as a JSON list of dates, and each configured date is checked in
			// turn.
			List<Date> dates = (List<Date>) JsonUtil.toList(cpValue, Date.class);
			for(int index = 0;index<dates.size();index++)
			{
				Date date = dates.get(index);
				// The two workday checks compare dt with the computed target date using ==, so
				// they match only when both refer to the same Date object.
				if(dateType.equalsIgnoreCase(VocabularyConsts.DT_WORKDAY)&&HolidaysAide.isWorkDay(date,hdayCode)
						&& dt==HolidaysAide.getTargetDateOnHoliday(dates.get(index), hdayCode, 1, "DATETYPE_WORK")){
					index1++;
					return index1;
				}
				if(dateType.equalsIgnoreCase(VocabularyConsts.DT_NA_WD)&&HolidaysAide.isWorkDay(dates.get(index),hdayCode)
						&& dt == HolidaysAide.getTargetDateOnHoliday(dates.get(index), hdayCode, 1, "DATETYPE_WORK")) {
					index1++;
					return index1;
				}
				// A zero DateUtil.dayDiff between the configured date and dt matches; a positive
				// one only resets index1, which is still 0 at that point.
				if(DateUtil.dayDiff(date, dt)>0)
				{
					index1=0;
				}else if(DateUtil.dayDiff(date, dt)==0)
				{
					index1++;
					return index1;
				}
			}
		}else if("KFR".equals(rs)){
			
		}else if("HQYSR".equals(rs)){
			
		}
		return index1;
	}

	/**
	 * Returns the C_QJLJWFSY value of the first row for the port, date and class, or null when no
	 * row matches; it uses its own connection.
	 */
	private String getLastHdayQjljwfsy(String portCode, String portClsCode, String date) throws Exception{
		String result = null;
		ResultSet rs = null;
		PreparedStatement pst = null;
		Connection conn = null;
		try {
			conn = this.loadNewConnection();
			String sql = ((EConfirmSqlBuilder)this.sqlbuilder).getLastHdayQjljwfsySql();
			pst = conn.prepareStatement(sql);
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(date));
			pst.setString(3, portClsCode);
			rs = pst.executeQuery();
			if(rs.next()){
				result = rs.getString("C_QJLJWFSY");
			}
		} catch (Exception e) {
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
			DbFun.releaseConnection(conn);
		}
		return result;
	}
	/**
	 * 母基金反确认提示
	 */
	public void doSecMpMapForUnlock(List<BasePojo> pojoList) {
		// Notifies users for each security linked to each confirmation's port. Unlike doSecMpMap,
		// it writes no quotes and never throws.
		String sql = null;
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		EConfirm currPojo = null;
		try {
			conn = this.loadNewConnection();
			for (BasePojo pojo : pojoList) {
				currPojo = (EConfirm) pojo;
				//查询使用此母基金的证券方案
				sql = "SELECT C_SEC_CODE FROM T_P_AB_PORT_SEC WHERE C_PORT_CODE = ? AND N_CHECK_STATE = 1 ";
				pst = conn.prepareStatement(sql);
				pst.setString(1, currPojo.getC_PORT_CODE());
				rs = pst.executeQuery();
				while (rs.next()) {
					// One message is sent for each active T_P_AB_PORT_SEC row of the port.
					sendMsgtoUsers(currPojo,rs.getString("C_SEC_CODE"));
				}
				// Closing here lets rs and pst be reused in the next iteration.
				DbFun.closeResultSetFinal(rs);
				DbFun.closeStatementFinal(pst);
			}
		} catch (Exception e) {
			// Errors, including those from sendMsgtoUsers, are only logged, so later confirmations
			// in the list are skipped without the caller knowing.
			logger.log("母基金反确认提示出错！",e);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			DbFun.releaseConnection(conn);
		}
	}

	/**
	 * Maps each given port to the name of its TRUSTEE organisation; ports is bound as it is,
	 * without the quote handling toCodeList applies.
	 */
	public HashMap<String, String> getTgr(String ports) {
		HashMap<String,String> tgr =new HashMap<String,String>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			String sql="select B.C_PORT_CODE,A.C_ORG_CODE, C_ORG_NAME FROM T_P_BI_ORG A " +
					"JOIN T_P_AB_PORT_RELA B ON A.C_ORG_CODE = B.C_RELA_CODE " +
					"WHERE B.C_RELA_TYPE = 'RELA_ORG' and B.c_dv_type_code='TRUSTEE' AND B.C_PORT_CODE IN (SELECT * FROM TABLE(?))";
			conn = this.loadNewConnection();
			pstmt = (PreparedStatement) conn.prepareStatement(sql);
			pstmt.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(ports,	conn));
			rs = pstmt.executeQuery();
			while(rs.next()){
				// A port with several trustee rows keeps the name read last.
				tgr.put(rs.getString("C_PORT_CODE"), rs.getString("C_ORG_NAME"));	
			}
			return tgr;
		} catch (Exception ex) {
			throw new DataAccessException("查询组合关联的托管人出错", ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}

	/**
	 * Same flow as the list overload, but returns one date per port code, chosen from all of that
	 * port's matching rows.
	 */
	public Map<String,Date> getConfirmData(String funCode, String ports, Date d_begin) throws Exception {
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		Map<String,Date> map = new HashMap<String,Date>();
		boolean bTrans = false;
		try {
			conn = this.loadNewConnection();
			conn.setAutoCommit(bTrans);
			bTrans = true;
			List<String> codes = splitCodeStrToList(ports);
			insertClrParam(conn, codes);
			String sql = ((EConfirmSqlBuilder) this.sqlbuilder).getConfirmDataSql();
			pst = conn.prepareStatement(sql);
			pst.setDate(1, YssFun.toSqlDate(d_begin));
			pst.setString(2, funCode.toUpperCase());
			pst.setString(3, funCode.toUpperCase());
			rs = pst.executeQuery();
			// 每个组合保留最早的业务日期
			while (rs.next()) {
				if(map.containsKey(rs.getString("C_PORT_CODE"))){
					Date date=rs.getDate("D_BIZ_DATE");
					// The stored date is replaced only when YssFun.dateDiff(stored, new) is
					// negative; rows that compare equal or positive leave it unchanged.
					if(YssFun.dateDiff(map.get(rs.getString("C_PORT_CODE")), date)<0){
						map.put(rs.getString("C_PORT_CODE"),date);
					}
				}else{
					 map.put(rs.getString("C_PORT_CODE"),rs.getDate("D_BIZ_DATE"));
				}
			}
			conn.commit();
			conn.setAutoCommit(bTrans);
			return map;
		} catch (Exception e) {
			throw e;
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			DbFun.endTransFinal(conn, bTrans);
			releaseConnection(conn);
		}
	}

	/**
	 * Returns the portfolio-wide value stored under port code ' ', and when no such approved row
	 * exists, the platform default instead; with neither, it returns "".
	 */
	public String getAllowClList() {
		String rlt = "";
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			// UNION removes duplicate values; if both halves return differing rows, only the first
			// row fetched is read below.
			String sql=" SELECT C_DV_PARAMS_VALUE FROM T_P_AO_PARAMS WHERE C_DSP_CODE='UNLOCKCLLIST' "
					   + "AND C_PORT_CODE=' ' AND N_CHECK_STATE=1 "
					   + " UNION "
					   + " SELECT C_DV_PLAT_VALUE AS C_DV_PARAMS_VALUE "
					   + " FROM t_s_dsp_para DSP where DSP.c_dsp_code='UNLOCKCLLIST'  "
					   + " AND NOT EXISTS "
					   + " ( SELECT 1 FROM T_P_AO_PARAMS PARA WHERE PARA.C_DSP_CODE = DSP.C_DSP_CODE AND "
					   + "PARA.c_dsp_code='UNLOCKCLLIST' AND C_PORT_CODE=' ' AND N_CHECK_STATE=1  ) ";
			conn = this.loadNewConnection();
			pstmt = (PreparedStatement) conn.prepareStatement(sql);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				rlt = rs.getString("C_DV_PARAMS_VALUE");
			}
		}catch (Exception ex) {
			throw new DataAccessException("获取参数'不锁定资产数据清算接口列表'失败", ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return rlt; 
	}
	/**
	 * 查询母组合下各子组合在指定日期的净值确认信息
	 * 
	 * @param dte
	 *            字符串，业务日期（yyyy-MM-dd）
	 * @param c_PORT_CODE
	 *            字符串，母组合代码
	 * @return List<EConfirm> 确认信息列表
	 * @throws DataAccessException
	 */
	public List<EConfirm> queryEachConfirm(String dte,String c_PORT_CODE) {

		// Finds the children of a parent port through C_PORT_CODE_P. Because the WHERE clause
		// filters on TE columns, children without an eConfirm row for the date drop out despite
		// the LEFT JOIN.
		List<EConfirm> list = new ArrayList<EConfirm>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuffer stringbuffer=new StringBuffer();
		stringbuffer.append(" SELECT TE.* ")
		.append(" FROM T_P_AB_PORT TP ")
		.append(" LEFT JOIN T_E_CONFIRM TE ON TE.C_PORT_CODE = TP.C_PORT_CODE ")
		.append(" WHERE TP.C_PORT_CODE_P = ? AND TE.D_BIZ_DATE =to_date(?,'yyyy-MM-dd') AND TE.C_BIZ_CLS ='eConfirm' ");
		String sql = stringbuffer.toString();
		try {
			conn = this.loadNewConnection();
			pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, c_PORT_CODE);
			pstmt.setString(2, dte);
			rs = pstmt.executeQuery();
			while(rs.next()){
				// A new ResultSetTools is created for every row; the rows are mapped the same way
				// as in the single-record queries.
				ResultSetTools resultTools = new ResultSetTools(this.dbNameResolver,this.sqlbuilder);
				EConfirm t = ( EConfirm) resultTools.ResultToBeanGeneric(rs, EConfirm.class);
				list.add(t);
			}
			return list;
		} catch (Exception ex) {
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		}finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}

	}
	/**
	 * Returns asset type code to name for the ports in Port; autocommit is turned off so the
	 * temp-table rows stay on this connection until the query has run.
	 */
	public HashMap<String, String> getAssType(String Port) {
		HashMap<String,String> assMap =new HashMap<String,String>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuffer buf= new StringBuffer();
		buf.append("select a.C_DAT_CODE, a.C_DAT_NAME ");
		buf.append("from V_S_DAT_ASS_TYPE a ");
		buf.append("where a.C_DAT_CODE IN (SELECT C_DAT_CODE FROM T_P_AB_PORT ");
		buf.append("where c_port_code in (SELECT C_PORT_CODE FROM R_D_CLR_PORT)) ");
		String sql=buf.toString();
		try {
			conn = this.loadNewConnection();
			conn.setAutoCommit(false);
			IBaseServiceFactory tempTableFactory = (IBaseServiceFactory) ServiceFactoryUtil.getServiceFactory(ITempTableFactory.class);
			ITempTableService tempTableservice = (ITempTableService) tempTableFactory.getNewInstance();
			// The port codes are loaded through the temp table service on this connection before
			// the query, which filters on R_D_CLR_PORT, runs.
			tempTableservice.insertTempPortCodeTable(conn,Port);
			pstmt = (PreparedStatement) conn.prepareStatement(sql);
			rs = pstmt.executeQuery();
			while(rs.next()){
				// The first name seen for each code is kept, and later rows with the same code are
				// ignored.
				if(!assMap.containsKey(rs.getString("C_DAT_CODE"))){
					assMap.put(rs.getString("C_DAT_CODE"), rs.getString("C_DAT_NAME"));
				}
			}
			return assMap;
		} catch (Exception ex) {
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		}finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}
}
