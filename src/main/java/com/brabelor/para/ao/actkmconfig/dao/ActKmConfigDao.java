/*
 * Reads personalized subject configuration rows for a portfolio and date, and runs paged condition
 * queries on top of GeneralDao. The two portfolio methods use a connection supplied by the caller
 * and close only their own statements and result sets. queryByConditionPage opens and releases its
 * own connection. The portfolio methods log failures and return what they gathered, while the
 * paged query wraps failures in DataAccessException.
 */
package com.brabelor.para.ao.actkmconfig.dao;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.framework.util.PojoUtils;
import com.brabelor.para.ao.actkmconfig.pojo.ActKmConfig;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ActKmConfigDao extends GeneralDao {
	
	public ActKmConfigDao(DbPool dbPool, SQLBuilder sqlbuilder) {
		super(dbPool, sqlbuilder);
	}
	
	/**
	 * @param strPort     组合代码
	 * @param strDate     日期
	 * @description: 查询配置的个性化科目
	 */
	public List<ActKmConfig> getActKmConfigByPort(Connection conn,String strPort,Date strDate){
		String sql = "";
		PreparedStatement pst = null;
		ResultSet resultSet = null;
		ActKmConfigSqlBuilder actKmConfigSqlBuilder = null;
		ActKmConfig actKmConfig = null;
		List<ActKmConfig> actKmConfigList = new ArrayList<ActKmConfig>();
		try {
			actKmConfigSqlBuilder = new ActKmConfigSqlBuilder();
			sql = actKmConfigSqlBuilder.getConfigSql();
			pst = conn.prepareStatement(sql);
			// Binding order must match the placeholders of getConfigSql: the portfolio goes to
			// positions 1, 3 and 4 and the date to 2 and 5, so reordering either side shifts the
			// parameters.
			pst.setString(1, strPort);
			pst.setDate(2,YssFun.toSqlDate(strDate));  
			pst.setString(3, strPort);
			pst.setString(4, strPort);
			pst.setDate(5, YssFun.toSqlDate(strDate));
			resultSet = pst.executeQuery();
			while(resultSet.next()){
				actKmConfig = new ActKmConfig();
				// The portfolio code is copied from the argument rather than read from the row.
				actKmConfig.setC_PORT_CODE(strPort);
				actKmConfig.setC_MKT_CODE(resultSet.getString("C_MKT_CODE"));
				actKmConfig.setC_SEC_VAR_CODE(resultSet.getString("C_SEC_VAR_CODE"));
				actKmConfig.setC_DT_CODE(resultSet.getString("C_DT_CODE"));
				actKmConfig.setC_SEC_CODE(resultSet.getString("C_SEC_CODE"));
				actKmConfig.setC_DAI_CODE(resultSet.getString("C_DAI_CODE"));
				actKmConfig.setC_KM_CODE(resultSet.getString("C_KM_CODE"));
				actKmConfig.setC_KM_CODE_T(resultSet.getString("C_KM_CODE_T"));
				actKmConfig.setC_KM_NAME(resultSet.getString("C_KM_NAME"));
				actKmConfig.setC_DTA_CODE(resultSet.getString("C_DTA_CODE"));
				actKmConfig.setC_DV_ISSUE_MODE(resultSet.getString("C_DV_ISSUE_MODE"));
				actKmConfig.setC_DV_INVEST_CLS(resultSet.getString("C_DV_INVEST_CLS"));
				actKmConfig.setC_ZJL_DIREC(resultSet.getString("C_ZJL_DIREC"));
				actKmConfigList.add(actKmConfig);
			}
		} catch (Exception e) {
			logger.log("核算个性化科目设置：根据组合查询个性化科目数据出错", e);
		} finally {
			// The connection is left open because it belongs to the caller.
			DbFun.closeResultSetFinal(resultSet);
			DbFun.closeStatementFinal(pst);
		}
		return actKmConfigList;
	}
	
	/** 
	 * <p>Title: getActKmConfigRecordId</p> 
	 * @param port 组合代码
	 * @param strDate 日期
	 */
	public String getActKmConfigRecordId(String port,Date strDate,Connection conn){
		String sql = "";
		PreparedStatement pst = null;
		PreparedStatement pst1 = null;
		ResultSet resultSet = null;
		ActKmConfigSqlBuilder actKmConfigSqlBuilder = null;
		//用于将查询出的分录ID,拼接成字符串
		StringBuffer sbRecords = new StringBuffer();
		try {
			actKmConfigSqlBuilder = new ActKmConfigSqlBuilder();
			sql = actKmConfigSqlBuilder.getConfigIdSql();
			pst = conn.prepareStatement(sql);
			pst.setString(1, port);
			pst.setDate(2,YssFun.toSqlDate(strDate));  
			resultSet = pst.executeQuery();
			while(resultSet.next()){
				// Each id is followed by a comma, so ids A and B give "A,B," and no rows give an
				// empty string.
				sbRecords.append(resultSet.getString("C_IDEN")+",");
			}
			// The update reuses the builder, connection and port and date binds, and runs only
			// after every id has been read.
			sql = actKmConfigSqlBuilder.getConfigUpdateSql();
			pst1 = conn.prepareStatement(sql);
			pst1.setString(1, port);
			pst1.setDate(2,YssFun.toSqlDate(strDate)); 
			int updateCount = pst1.executeUpdate();
			logger.log("特殊业务指定科目分录数量="+updateCount);
		} catch (Exception e) {
			logger.log("核算个性化科目设置：根据C_KM_CODE_T中的特殊业务科目标识查询对应分录ID出错", e);
		} finally {
			DbFun.closeResultSetFinal(resultSet);
			DbFun.closeStatementFinal(pst);
			DbFun.closeStatementFinal(pst1);
		}
		return sbRecords.toString();
	}
	
	/**
	 * @see com.brabelor.framework.api.mvc.dao.GeneralDao#queryByConditionPage(java.util.HashMap, com.brabelor.framework.api.common.co.PageInation, java.lang.Class)
	 */
	@Override
	public List<BasePojo> queryByConditionPage(HashMap<String, Object> paraMap, PageInation pagination, Class<?> clazz) {
		List<BasePojo> list = new ArrayList<BasePojo>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		ResultSetTools rt = null;
		try {
			// 创建结果集工具
			rt = new ResultSetTools(dbNameResolver, sqlbuilder);
			// 获取查询条件参数名
			List<String> parameterName = getParaName(paraMap);
			// 获取数据库连接
			conn = loadNewConnection();
			// 获取构建sql
			sql = sqlbuilder.getQueryConditionSql(parameterName);
			// 添加分页
			sql = buildPagingSql(sql, pagination);
			// 获取执行sql语句
			pstmt = conn.prepareStatement(sql);
			// 去除searchType
			if (SqlUtil.isSearchTypeValueExists(parameterName)) {
				// The search-type entry is taken to be the last name in the list, so dropping it
				// from the end keeps it out of the bindings.
				parameterName.remove(parameterName.size() - 1);
			}
			if (sql.indexOf("?") > -1) {
				// j counts placeholders and advances only for names actually bound, so skipping
				// N_CHECK_STATE keeps indexes aligned: names C_PORT_CODE, N_CHECK_STATE, C_KM_CODE
				// bind to 1 and 2.
				int j = 1;
				for (String temp : parameterName) {
					// 跳过N_CHECK_STATE字段，不绑定参数
					if ("N_CHECK_STATE".equals(temp)) {
						continue;
					}
					if (temp.startsWith("ARRAY_")) {
						// Names prefixed ARRAY_ bind a SQL array that OraDbTool builds from the
						// string form of the map value.
						pstmt.setArray(j, OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(paraMap.get(temp)), conn));
					} else {
						Object objVal = paraMap.get(temp);
						if (Date.class.equals(objVal)) {
							Date date = new Date(((Date) objVal).getTime());
							pstmt.setDate(j, (java.sql.Date) date);
						} else {
							pstmt.setObject(j, objVal);
						}
					}
					j++;
				}
			}
			// 执行查询并设置返回结果
			rs = pstmt.executeQuery();
			while (rs.next()) {
				BasePojo pojo = setResultSet(rt, rs, clazz);
				// 设置c_param_type字段
				((ActKmConfig)pojo).setC_PARAM_TYPE(rs.getString("c_param_type"));
				getConvertKey(PojoUtils.getPropertyDescriptors(pojo), pojo);
				list.add(pojo);
			}
		} catch (Exception ex) {
			logger.log("核算科目参数设置模块：查询失败核算科目参数数据出错", ex);
			// Unlike the two portfolio methods, this one rethrows failures after logging them.
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			// The connection opened by loadNewConnection is released here, after the statement and
			// result set.
			releaseConnection(conn);
		}
		return list;
	}
	
}
