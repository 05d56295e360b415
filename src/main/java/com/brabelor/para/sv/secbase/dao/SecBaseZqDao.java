/*
 * Loads security base records awaiting audit, one page at a time, and counts them. Each query
 * first calls getParaName, which orders the condition names and sets the shared hasTradeDate flag.
 * The SQL builder writes the statement from those names and the flag, and the same list then
 * drives parameter binding, so placeholders and bound values must follow one order. Result rows
 * are mapped to SecBase objects.
 */
package com.brabelor.para.sv.secbase.dao;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.framework.util.PojoUtils;

import dataservice.comm.pojo.SecBase;

import java.beans.PropertyDescriptor;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SecBaseZqDao extends GeneralDao {

    private SecBaseZqSqlBuilder zqSqlBuilder;
    public SecBaseZqDao(DbPool pool, SQLBuilder sqlBuilder){
      super(pool, sqlBuilder);
      // The builder passed in must be a SecBaseZqSqlBuilder, or construction fails with a
      // ClassCastException.
      this.zqSqlBuilder = (SecBaseZqSqlBuilder)sqlBuilder;
    }

    /**
     * Set by getParaName and read straight after by the SQL builder and the date binding, so
     * getParaName must run before the SQL is built; it lives on the instance and is shared by
     * every call made on it.
     */
    boolean hasTradeDate=false;
    /**
     * 查询数据表待审核的数据
     *
     * @param paraMap 查询条件集合
     * @param pageIn  分页管理类
     * @return List<BasePojo> 数据结果集
     */
    public List<BasePojo> getPendingAuditData(HashMap<String, Object> paraMap, PageInation pageIn) throws Exception {
      Connection conn = null;
      PreparedStatement pst = null;
      ResultSet rs = null;
      List<BasePojo> secBaseList = new ArrayList<>(); // 返回的数据集合
      String sql = "";

      ResultSetTools rsTools = null;
      try {
        rsTools = new ResultSetTools(dbNameResolver,zqSqlBuilder);
        List<String> paraNameList = getParaName(paraMap);
        conn = loadNewConnection();
        sql = zqSqlBuilder.getQueryPendingAuditDataSql(paraNameList,hasTradeDate);
        sql = buildPagingSql(sql, pageIn); //分页sql
        pst = conn.prepareStatement(sql);
        // getParaName puts the N_CHECK_STATE value last; when SqlUtil reports that entry, it is
        // dropped so it is never bound.
        if (SqlUtil.isSearchTypeValueExists(paraNameList)) {
          paraNameList.remove(paraNameList.size() - 1);
        }
        if(sql.indexOf("?")>-1){
          int index = 1;
          for(String valueFieldName : paraNameList) {
      		// These names bind nothing here and do not advance index; the date range is bound
      		// after the loop instead.
      		if("N_CHECK_STATE".equals(valueFieldName) || "QUERY_SOURCE".equals(valueFieldName)|| valueFieldName.contains("D_BEGIN")|| valueFieldName.contains("D_END")){
      		  continue;
      		}else if(valueFieldName.startsWith("ARRAY_")){
      		    // ARRAY_ values go in as one string turned into a database array by OraDbTool, so
      		    // long value lists stay out of the SQL text.
      		    pst.setArray(index,  //oracle动态条件过长问题
      		    OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(paraMap.get(valueFieldName)), conn));
      		}else{
      		   Object paraValue = paraMap.get(valueFieldName);
      		   // A java.util.Date is rebuilt as java.sql.Date from its milliseconds because
      		   // setDate accepts only that type.
      		   if (paraValue instanceof Date) {
                 java.sql.Date dateValue = new java.sql.Date(((Date) paraValue).getTime());
                 pst.setDate(index,dateValue);
               }else{
                 pst.setObject(index,paraValue);
               }
            }
            index++;
          }
          // Bound as begin, end, begin, end: with C_SEC_CODE and D_BEGIN1/D_END1 given and the
          // check-state entry dropped, C_SEC_CODE takes position 1 and the dates 2 to 5. Any
          // D_BEGIN or D_END key sets the flag, but only D_BEGIN1 and D_END1 are read; if either
          // is missing, toString throws NullPointerException.
          if(hasTradeDate) {
             Object beginDate =  paraMap.get("D_BEGIN1");
             java.sql.Date d_Begin = YssFun.toSqlDate(beginDate.toString());
             Object endDate =  paraMap.get("D_END1");
             java.sql.Date d_End = YssFun.toSqlDate(endDate.toString());
            pst.setDate(index++, d_Begin);
            pst.setDate(index++, d_End);
            pst.setDate(index++, d_Begin);
            pst.setDate(index, d_End);
          }
        }
        rs = pst.executeQuery();
        PropertyDescriptor[] props = PojoUtils.getPropertyDescriptors(new SecBase());
        while (rs.next()) {
          BasePojo t = rsTools.ResultToBean(rs, SecBase.class,props);
          secBaseList.add(t);
        }
      } catch (SQLException e) {
        logger.log("理财基本信息功能模块：查询待审数据失败",e);
      } finally {
          closeResultSetFinal(rs);
          closeStatementFinal(pst);
          releaseConnection(conn);
      }
      return secBaseList;
    }

    /**
     * Binds exactly as getPendingAuditData does but without paging; the last row's first column is
     * kept, and zero is returned when no row comes back or on SQLException.
     */
    public int getPendingAuditDataCount(HashMap<String, Object> paraMap) throws Exception {
      Connection conn = null;
      PreparedStatement pst = null;
      ResultSet rs = null;
      String sql = "";
      int recCount = 0;

      try {
        List<String> paraNameList = getParaName(paraMap);
        conn = loadNewConnection();
        sql = zqSqlBuilder.getQueryPendingAuditDataCountSql(paraNameList,hasTradeDate);
        pst = conn.prepareStatement(sql);
        if (SqlUtil.isSearchTypeValueExists(paraNameList)) {
          paraNameList.remove(paraNameList.size() - 1);
        }
        if(sql.indexOf("?")>-1){
        int index = 1;
          for(String valueFieldName : paraNameList) {
      		if("N_CHECK_STATE".equals(valueFieldName) || "QUERY_SOURCE".equals(valueFieldName)|| valueFieldName.contains("D_BEGIN")|| valueFieldName.contains("D_END")){
      		  continue;
      		}else if(valueFieldName.startsWith("ARRAY_")){
      		    pst.setArray(index,  //oracle动态条件过长问题
      		    OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(paraMap.get(valueFieldName)), conn));
      		}else{
      		   Object paraValue = paraMap.get(valueFieldName);
      		   if (paraValue instanceof Date) {
                 java.sql.Date dateValue = new java.sql.Date(((Date) paraValue).getTime());
                 pst.setDate(index,dateValue);
               }else{
                pst.setObject(index,paraValue);
               }
            }
            index++;
          }
       if(hasTradeDate) {
            Object beginDate =  paraMap.get("D_BEGIN1");
            java.sql.Date d_Begin = YssFun.toSqlDate(beginDate.toString());
            Object endDate =  paraMap.get("D_END1");
            java.sql.Date d_End = YssFun.toSqlDate(endDate.toString());
            pst.setDate(index++, d_Begin);
            pst.setDate(index++, d_End);
            pst.setDate(index++, d_Begin);
            pst.setDate(index, d_End);
          }
        }
        rs = pst.executeQuery();
        while (rs.next()) {
          recCount = rs.getInt(1);
        }
      } catch (SQLException e) {
        logger.log("债券基本信息功能模块：查询待审数据总数失败",e);
      } finally {
          closeResultSetFinal(rs);
          closeStatementFinal(pst);
          releaseConnection(conn);
      }
      return recCount;
    }

    /**
     * 抽取查询数据参数值中的字段
     *
     * @param paraMap 查询条件集合
     * @return List<String> 参数字段名集合
     */
    @Override
    protected List<String> getParaName(HashMap<String, Object> paraMap) {
      // Orders C_SEC_CODE, C_SEC_MKT_CODE and C_SEC_ISIN_CODE first, then other keys in the map's
      // iteration order, then the N_CHECK_STATE value itself rather than its key; dataClass and
      // btnSearchPendingAudit are left out, and date keys stay in though binding skips them.
      List<String> paraNameList = new ArrayList<>();
      String checkStateValue = "";
      hasTradeDate = false; // each query sets it again from its own condition names

      if (paraMap.containsKey("C_SEC_CODE")) {
        paraNameList.add("C_SEC_CODE");
      }
      if (paraMap.containsKey("C_SEC_MKT_CODE")) {
        paraNameList.add("C_SEC_MKT_CODE");
      }
      if (paraMap.containsKey("C_SEC_ISIN_CODE")) {
        paraNameList.add("C_SEC_ISIN_CODE");
      }
      Iterator<Map.Entry<String, Object>> it = paraMap.entrySet().iterator();
      Map.Entry<String, Object> entry = null;
      while (it.hasNext()) {
        entry = it.next();
        if (!"C_SEC_CODE".equals(entry.getKey()) && !"C_SEC_MKT_CODE".equals(entry.getKey()) && !"C_SEC_ISIN_CODE".equals(entry.getKey())) {
          if (!"dataClass".equals(entry.getKey())) {
            if ("N_CHECK_STATE".equals(entry.getKey())) {
              checkStateValue = String.valueOf(entry.getValue());
            } else {
              if(entry.getKey().contains("D_BEGIN")||entry.getKey().contains("D_END")){
                hasTradeDate=true;
              }
              if (!"btnSearchPendingAudit".equals(entry.getKey()))
                paraNameList.add(entry.getKey());
            }
          }
        }
      }
      // An empty value counts as no check state; a null value becomes the string "null" and is
      // still appended.
      if (!"".equals(checkStateValue)) {
        paraNameList.add(checkStateValue);
      }

      return paraNameList;
    }
}
