/*
 * Reads and removes detail rows linked to a main settlement row through C_IDEN_RELA, using SQL
 * from a PaySettDetailSqlBuilder. deleteByRelaId works on the caller's connection and does not
 * commit, so it takes part in the caller's transaction. queryByRelaId and queryAccState open and
 * release their own connections. queryByRelaId binds all ids as one Oracle array and groups the
 * results by relation id, and queryAccState turns the first two rows of its query into "true" or
 * "false".
 */
package com.brabelor.para.ao.paysett.dao;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.exception.InvalidParametersException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.para.ao.paysett.pojo.PaySettDetail;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import oracle.sql.ARRAY;

/**
 * 
 * @Package com.brabelor.para.ao.paysett.dao
 * @ClassName: PaySettDetailDao
 * @Description: 支付结转设置明细Dao层
 */
public class PaySettDetailDao extends GeneralDao {

	/**
	 * Kept as the concrete builder type so that its own SQL methods can be called.
	 */
	PaySettDetailSqlBuilder detailSqlbuilder = null;

	
	public PaySettDetailDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		// The constructor needs a PaySettDetailSqlBuilder; any other SQLBuilder fails this cast.
		detailSqlbuilder = (PaySettDetailSqlBuilder)sqlBuilder;
	}


	 /**
     * 根据关联ID删除数据
     * @param pojoList List<T> baseBean
     * @param conn Connection 数据库连接
     * @throws DataAccessException
     */
    public <T extends BasePojo> void deleteByRelaId(List<T> pojoList,Connection conn) throws DataAccessException {
        PreparedStatement pst1 = null;
        
        try {      
            String sql = detailSqlbuilder.getDeleteByRelaIdSql();
            pst1 = conn.prepareStatement(sql);
            // One prepared statement is reused with one executeUpdate per pojo. A null id stops
            // the loop after earlier deletes have already run on conn, so rolling back is left to
            // the caller.
            for (int i = 0; i < pojoList.size(); i++) {
                T basePojo = pojoList.get(i);
                String value = basePojo.getId();
                if (value == null) {
                    throw new InvalidParametersException("id不能为空");
                }
                pst1.setString(1, value);
                pst1.executeUpdate();
            }
        } catch (Exception ex) {
            throw new DataAccessException("删除失败：" + ex.getMessage(), ex);
        } finally {
        	// Only the statement is closed; the connection belongs to the caller.
        	this.closeStatementFinal(pst1);
        }
    }
    
	public HashMap<String, List<PaySettDetail>> queryByRelaId(List<String> lstRelaId) {
		Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ResultSetTools rsTools = null;
        String sql = "";
        HashMap<String, List<PaySettDetail>> map = new HashMap<String, List<PaySettDetail>>();
        
        try {
            conn = this.loadNewConnection();    
 			sql = detailSqlbuilder.getqueryByRelaIdSql();
			rsTools = new ResultSetTools(dbNameResolver, detailSqlbuilder);
			pstmt = conn.prepareStatement(sql);
			
			String[] relaIds = new String[lstRelaId.size()];
			
			// The ids are copied into an array and converted into one SQL array, so any number of
			// ids is bound to the single placeholder.
			ARRAY array = (ARRAY)OraDbTool.newInstance().sqlOverLongCondition(lstRelaId.toArray(relaIds),conn);
			
			pstmt.setArray(1, array);
			rs = pstmt.executeQuery();
        
            while (rs.next()) {
            	PaySettDetail detail = (PaySettDetail) this.setResultSet(rsTools, rs, PaySettDetail.class);
            	// Rows with the same C_IDEN_RELA are collected into one list in result order. For
            	// example, rows for A, B, A give {A: [1st, 3rd], B: [2nd]}.
            	if(map.containsKey(detail.getC_IDEN_RELA())){
            		map.get(detail.getC_IDEN_RELA()).add(detail);
            	}else{
            		List<PaySettDetail> list = new ArrayList<PaySettDetail>();
           		 	list.add(detail);
           		 	map.put(detail.getC_IDEN_RELA(), list);
            	}
            	
            }
            return map;
        } catch (Exception ex) {
            logger.log("查询明细信息时失败!", ex);
            throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
        } finally {
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(pstmt);
            this.releaseConnection(conn);
        }
	}
    
	
	public String queryAccState(String AccCode,String PlanCode,String SZZT) {
		Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String sql = "";
        List<String> list = new ArrayList<String>();
        try {
            conn = this.loadNewConnection();    
            // "SZLX_FK" selects the YF query and any other value selects the YS query; a null SZZT
            // throws here, and the catch wraps it.
            if(SZZT.equals("SZLX_FK")){
            	sql = detailSqlbuilder.getqueryAccStateSqlYF();
            }else{
            	sql = detailSqlbuilder.getqueryAccStateSqlYS();
            }
			pstmt = conn.prepareStatement(sql);
			
			// PlanCode and AccCode are each bound twice, in the order the four placeholders
			// expect.
			pstmt.setString(1, PlanCode);
			pstmt.setString(2, AccCode);
			pstmt.setString(3, PlanCode);
			pstmt.setString(4, AccCode);
			
			rs = pstmt.executeQuery();
        
            while (rs.next()) {
            	// A null N_CODE_SEC is recorded as "0".
            	if(rs.getString("N_CODE_SEC")==null){
            		list.add("0");
            	}else{
            		list.add(rs.getString("N_CODE_SEC"));
            	}
            }
            // Only the first two rows are checked: values null (recorded as "0") and "1" give
            // "true", and anything else gives "false". Fewer than two rows make list.get throw,
            // and that is wrapped as a DataAccessException.
            if(list.get(0).equals("0") && list.get(1).equals("1")){
        		return "true";
        	}else{
        		return "false";
        	}
        } catch (Exception ex) {
            logger.log("查询明细信息时失败!", ex);
            throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
        } finally {
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(pstmt);
            this.releaseConnection(conn);
        }
	}
}
