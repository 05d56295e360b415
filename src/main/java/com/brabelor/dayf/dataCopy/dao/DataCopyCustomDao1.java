/*
 * Reads and writes per-user data-copy selections and lists the items that can be copied, using SQL
 * from DataCopyCustomBuilder1. insertData replaces the current user's saved "dataCopy" selection
 * inside one transaction. getQuerySql reads a saved selection back. The two query methods map rows
 * into CopyData1 objects. Every method opens its own connection and releases it in finally.
 */
package com.brabelor.dayf.dataCopy.dao;

import com.brabelor.dayf.dataCopy.pojo.CopyData1;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.context.ContextFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class DataCopyCustomDao1 extends GeneralDao{

	public DataCopyCustomDao1(DbPool pool, SQLBuilder sqlbuilder) {
		super(pool, sqlbuilder);
	}

	/**
	 * 数据保存
	 * @param dataClassList
	 */
	public void insertData(List<String> dataClassList){
		    boolean bTrans = false;
		    PreparedStatement pst = null;
		    Connection conn = null;
		    // The cast assumes this DAO was built with a DataCopyCustomBuilder1.
		    String sql=((DataCopyCustomBuilder1)sqlbuilder).getInsertSql();
		    String strDel = ((DataCopyCustomBuilder1)sqlbuilder).getDelSql();
		    try{
		    	conn = loadNewConnection();
		    	// The delete and the inserts share one transaction, so a failure never leaves the
		    	// old rows removed without the new ones written.
		    	conn.setAutoCommit(false);
		    	bTrans = true;
		    	//先删除
		    	pst =  conn.prepareStatement(strDel);
	            pst.setString(1, "dataCopy");
	            pst.setString(2, ContextFactory.getContext().getUserCode());
	            pst.executeUpdate();
	            // The delete statement is closed before pst is reassigned, so only the insert
	            // statement is left for finally to close.
	            DbFun.closeStatementFinal(pst);
	            //接着插入
	            pst = conn.prepareStatement(sql);
				// An empty list still deletes the old selection and executes an empty batch, which
				// clears the saved choices.
				for(int i=0;i<dataClassList.size();i++){
					pst.setString(1, ContextFactory.getContext().getUserCode());
					pst.setString(2, dataClassList.get(i));
					pst.setString(3, "dataCopy");
					pst.addBatch();
				}
				pst.executeBatch();
				conn.commit();
				// bTrans stays true only when the commit was not reached, and that flag is what
				// endTransFinal receives.
				bTrans=false;
				conn.setAutoCommit(true);
		    }catch (Exception e) {
				// Errors are logged and not rethrown, so the caller cannot tell a failed save from
				// a successful one.
				logger.log(e.getMessage(), e);
			}finally{
				DbFun.endTransFinal(conn,bTrans);
				DbFun.closeStatementFinal(pst);
	            DbFun.releaseConnection(conn);
			}
	}
	 /**
	  * 根据上一次选择的数据编码来查询最近的选择
	  * @param funCode
	  * @return
	  */
	 public List<String> getQuerySql(String funCode){
		 List<String> dataList = new ArrayList<String>();
		 Connection conn = null;
	     PreparedStatement pstmt = null;
	     ResultSet rs = null;
	     String sql =  "";
	     try {
	            conn = loadNewConnection();
	            sql =((DataCopyCustomBuilder1)sqlbuilder).getQuerySql(funCode);
	            pstmt = conn.prepareStatement(sql);
	            pstmt.setString(1, funCode);
	            pstmt.setString(2, ContextFactory.getContext().getUserCode());
	            logger.debug(sql);
	            rs = pstmt.executeQuery();
	            // The list holds one data code per saved row, and it is empty when the user has
	            // saved nothing for funCode.
	            while(rs.next()){
	            	dataList.add(rs.getString("c_data_code"));
	            }
	            return dataList;
	        } catch (Exception ex) {
	            throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
	        } finally {
	            closeResultSetFinal(rs);
	            closeStatementFinal(pstmt);
	            releaseConnection(conn);
	        }
	 }
     /**
      * 数据复制-复制到客户（按组合查询可复制的数据）
      * */
     public List<BasePojo> queryCreateCopy(String portCode) {
         List<BasePojo> pojoList = new ArrayList<BasePojo>();
         Connection conn = null;
         PreparedStatement pstmt = null;
         ResultSet rs = null;
         String sql = "";
         try {
             conn = loadNewConnection();
             sql =((DataCopyCustomBuilder1)sqlbuilder).getCreateCopySql();
             pstmt = conn.prepareStatement(sql);
             
             // These five binds match the five port placeholders of getCreateCopySql and must
             // change with it.
             pstmt.setString(1, portCode);
             pstmt.setString(2, portCode);
             pstmt.setString(3, portCode);
             pstmt.setString(4, portCode);
             pstmt.setString(5, portCode);
             logger.debug(sql);
             rs = pstmt.executeQuery();
             // N_ORDER is selected but not copied, so the list keeps the SQL's ordering only.
             while (rs.next()) {
            	 CopyData1 t = new CopyData1();
                 t.setC_DATA_NAME(rs.getString("C_DATA_NAME"));
                 t.setC_DATA_CODE(rs.getString("C_DATA_CODE"));
                 t.setC_DATA_CODE_P(rs.getString("C_DATA_CODE_P"));
                 t.setC_DV_STATE(rs.getString("C_DV_STATE"));
                 t.setC_SERVICE_CODE(rs.getString("C_SERVICE_CODE"));
                 t.setC_DATA_PARA(rs.getString("C_DATA_PARA"));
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
     
     /** 数据复制-复制到客户（获取计划组合 资金调拨类数据：证券估值处理、资金调拨校对、风格指数） */
     public List<BasePojo> queryPortClsCreateCopy() {
         List<BasePojo> pojoList = new ArrayList<BasePojo>();
         Connection conn = null;
         PreparedStatement pstmt = null;
         ResultSet rs = null;
         String sql = "";
         try {
             conn = loadNewConnection();
             // No port filter applies here. Only the three fixed category codes are returned,
             // ordered by N_ORDER.
             sql = " SELECT C_DATA_NAME, DECODE(C_DATA_CODE, ?, C_DATA_PARA, C_DATA_CODE) AS C_DATA_CODE, C_DATA_CODE_P, " +
             		" C_DV_STATE, C_SERVICE_CODE, N_ORDER, C_DATA_PARA FROM T_S_DATA_COPY " +
             		"  WHERE C_DATA_CODE IN ('securitiesvaluation', 'checkSet', 'indexmanage') " +
             		" ORDER BY N_ORDER ";
             pstmt = conn.prepareStatement(sql);
             pstmt.setString(1, "planRelaPort");
             logger.debug(sql);
             rs = pstmt.executeQuery();
             while (rs.next()) {
            	 CopyData1 t = new CopyData1();
                 t.setC_DATA_NAME(rs.getString("C_DATA_NAME"));
                 t.setC_DATA_CODE(rs.getString("C_DATA_CODE"));
                 t.setC_DATA_CODE_P(rs.getString("C_DATA_CODE_P"));
                 t.setC_DV_STATE(rs.getString("C_DV_STATE"));
                 t.setC_SERVICE_CODE(rs.getString("C_SERVICE_CODE"));
                 t.setC_DATA_PARA(rs.getString("C_DATA_PARA"));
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
}
