/*
 * Reads and writes the trade fee rows that belong to an inventory trade through C_IDEN_RELA. It
 * also copies those rows between the live fee table and T_D_AC_TRADE_IVT_FEE_REV. deleteFeeByRela
 * opens, commits and releases its own connection. The insert, revoke, unrevoke and delete-by-id
 * methods run on a Connection the caller passes in and only close their own statements, so the
 * caller owns the commit. getYCFFeeList gets its SQL from the IvtTradeFeeSqlBuilder held in
 * feeSqlBuilder and maps each row to an IvtTradeFee.
 */
package com.brabelor.data.ac.ivttradefee.dao;

import com.brabelor.data.ac.ivttradefee.pojo.IvtTradeFee;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.db.OraDbTool;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class IvtTradeFeeDao extends GeneralDao {
	
	/**
	 * Same builder object the constructor hands to super, kept under its concrete type so
	 * getYCFFeeList and queryRevokeFeeSql can call the fee-specific SQL methods.
	 */
	private IvtTradeFeeSqlBuilder feeSqlBuilder;
	
	public IvtTradeFeeDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		// Because of this cast, the DAO can only be built with an IvtTradeFeeSqlBuilder; any other
		// SQLBuilder fails here with a ClassCastException.
		feeSqlBuilder = (IvtTradeFeeSqlBuilder) sqlBuilder;
	}
	
	/**
	 * 根据T_D_AC_TRADE_IVT表与T_D_AC_TRADE_IVT_FEE表对应关系删除原有数据
	 * @param relaId
	 * @throws Exception
	 */
	public void deleteFeeByRela(String relaId) throws Exception{
		Connection conn = null;
		PreparedStatement pst = null;
		// bTrans is true only while a transaction is open and not yet committed. endTransFinal
		// receives that flag, so it sees true when the delete or the commit threw.
		boolean bTrans = false;
		StringBuffer buf = new StringBuffer();
		try {
			conn = loadNewConnection();
			// bTrans is still false here, so this turns auto-commit off before the delete runs.
			conn.setAutoCommit(bTrans);
			bTrans = true;
			
			buf.append("DELETE FROM ");
			buf.append(sqlbuilder.getTableName(dbNameResolver));
			buf.append(" WHERE C_IDEN_RELA = ? ");
			
			pst = conn.prepareStatement(buf.toString());
			// Every fee row tied to relaId is removed; when none match, nothing is deleted and no
			// error is raised.
			pst.setString(1,relaId);
			pst.executeUpdate();
			
			conn.commit();
			// bTrans is true at this point, so this switches auto-commit back on after the commit.
			conn.setAutoCommit(bTrans);
			bTrans = false;
		} catch (Exception ex) {
			throw ex;
		} finally {
			closeStatementFinal(pst);
			endTransFinal(conn, bTrans);
			releaseConnection(conn);
		}
	}

	/**
	 * 根据交易单号与套账代码插入交易费用数据
	 * @param ivtTradeFee
	 * @param tdNo
	 * @param portCode
	 * @throws Exception
	 */
	public void insertFeeById(IvtTradeFee ivtTradeFee, String tdNo, String portCode, Connection conn) throws Exception{
		PreparedStatement pst = null;
		StringBuffer buf = new StringBuffer();
		ResultSet rs = null;
		String relaId = "";
		try {
			//判断原有是否含有数据 若有则删除
			buf.append(" SELECT C_IDEN FROM T_D_AC_TRADE_IVT WHERE C_TD_NO = ? AND C_PORT_CODE = ? ");
			pst = conn.prepareStatement(buf.toString());
			pst.setString(1,tdNo);
			pst.setString(2,portCode);
			rs = pst.executeQuery();
			// With several matching rows the last one read wins; with none, relaId stays the empty
			// string and is still bound to both later statements.
			while(rs.next()){
				relaId = rs.getString("C_IDEN");
			}
			// Closed here because pst is reused below; the finally block closes only the last
			// statement.
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			
			// This delete runs on the caller's conn, so it is rolled back together with the insert
			// if that later fails.
			buf.setLength(0);
			buf.append("DELETE FROM ");
			buf.append(sqlbuilder.getTableName(dbNameResolver));
			buf.append(" WHERE C_IDEN_RELA = ? ");
			// Clears the fee rows already attached to this trade, so after each call only the
			// newly inserted fee row remains for this relation.
			pst = conn.prepareStatement(buf.toString());
			pst.setString(1,relaId);
			pst.executeUpdate();
			DbFun.closeStatementFinal(pst);
			
			//插入交易费用
			buf.setLength(0);
			buf.append("INSERT INTO ");
			buf.append(sqlbuilder.getTableName(dbNameResolver));
			// No column list is given, so values fill the table's columns in order. The binding
			// order below must match that order, which is the same as the column lists of the
			// revoke copies.
			buf.append(" VALUES (sequ_d_ac_trade_ivt_fee.nextval,?,?,?,?,?) ");
			
			pst = conn.prepareStatement(buf.toString());
			pst.setString(1,ivtTradeFee.getC_FEE_CODE());
			pst.setString(2,ivtTradeFee.getN_FEE_MONEY());
			pst.setString(3,relaId);
			pst.setString(4,ivtTradeFee.getC_DC_CODE());
			pst.setString(5,ivtTradeFee.getN_FEE_MONEY_D());
			pst.executeUpdate();
		
		} catch (Exception ex) {
			throw ex;
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
		}
	}
	
	/**
	 * 查询已经分配的费用，返回费用IvtTradeFee类的list
	 * @param paraMap
	 * @return
	 */
	public List<BasePojo> getYCFFeeList(HashMap<String, Object> paraMap) {
		List<BasePojo> pojoList = new ArrayList<BasePojo>();
		Connection conn = null;
		ResultSetTools rsTools = null;
		ResultSet rs = null;
		String sql = "";
		
		PreparedStatement pstmt = null;
		try {
			rsTools = new ResultSetTools(dbNameResolver,sqlbuilder);
			List<String> paraNameList = getParaName(paraMap);
			conn = loadNewConnection();
			// The SQL is built from the full parameter list, before the search-type entry is
			// dropped below, so the list used for binding can be shorter than the one the builder
			// saw.
			sql = feeSqlBuilder.getYCFFeeSql(paraNameList);
			pstmt = conn.prepareStatement(sql);
            logger.debug(sql);
            
            // Only the last element is removed, so this relies on the search-type name sitting at
            // the end of the list getParaName returns.
            if (SqlUtil.isSearchTypeValueExists(paraNameList)) {//存在查询类型参数时，移除末尾的该参数
            	paraNameList.remove(paraNameList.size() - 1);
            }
            
            // index counts placeholders, not list entries. For names [C_FEE_CODE, N_CHECK_STATE,
            // C_DC_CODE], the fee code binds to 1 and the DC code to 2, because the skipped name
            // never advances index.
            int index = 1;
            for (String valueFieldName : paraNameList) {
                if ("N_CHECK_STATE".equals(valueFieldName)) {
                    continue;
                }
                
                if (valueFieldName.startsWith("ARRAY_")) {
                    // The value is passed in its string form, and String.valueOf turns a missing
                    // value into the text "null".
                    pstmt.setArray(index, OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(paraMap.get(valueFieldName)), conn));
                } else {
                	Object paraValue = paraMap.get(valueFieldName);
                	// A java.sql.Timestamp is also a java.util.Date and takes this branch as well.
                	if (paraValue instanceof Date) { //java.util.Date类型转java.sql.Date类型
                		java.sql.Date dateValue = new java.sql.Date(((Date) paraValue).getTime());
                		pstmt.setDate(index, dateValue);
                	} else {
                		pstmt.setObject(index, paraMap.get(valueFieldName));
                	}
                }
                index++;
            }
            rs = pstmt.executeQuery();
            while (rs.next()) {
                // Each row becomes a new IvtTradeFee; an empty result gives an empty list, never
                // null.
                IvtTradeFee t = (IvtTradeFee) rsTools.ResultToBean(rs, IvtTradeFee.class);
                pojoList.add(t);
            }
            return pojoList;
		} catch (Exception ex) {
			logger.log("获取已分配的交易费用时失败!", ex);
            // Any failure leaves as DataAccessException with the original as cause, and the
            // finally block still closes the result set and statement and releases the connection.
            throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
        } finally {
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
            releaseConnection(conn);
        }
	}
	
	/**
	 * 将交易费用数据复制到撤销表中
	 * @param pojo
	 */
	@Override
	public void insertRevokeData(BasePojo pojo, Connection conn) {
		IvtTradeFee fee = (IvtTradeFee) pojo;
		StringBuffer buff = new StringBuffer();
		// Copies every live fee row whose C_IDEN_RELA equals the pojo's relation id into the
		// revoke table, keeping each row's C_IDEN; only C_IDEN_RELA is read from the pojo.
		buff.append(" INSERT INTO T_D_AC_TRADE_IVT_FEE_REV ");
		buff.append(" (C_IDEN, ");
		buff.append(" C_FEE_CODE, ");
		buff.append(" N_FEE_MONEY, ");
		buff.append(" C_IDEN_RELA, ");
		buff.append(" C_DC_CODE, ");
		buff.append(" N_FEE_MONEY_D) ");
		buff.append(" SELECT C_IDEN, ");
		buff.append(" C_FEE_CODE, ");
		buff.append(" N_FEE_MONEY, ");
		buff.append(" C_IDEN_RELA, ");
		buff.append(" C_DC_CODE, ");
		buff.append(" N_FEE_MONEY_D ");
		buff.append(" FROM T_D_AC_TRADE_IVT_FEE ");
		buff.append(" WHERE C_IDEN_RELA = ?  ");
		String sql = buff.toString();
		PreparedStatement pst = null;
		try
		{
			pst = conn.prepareStatement(sql);
			pst.setString(1,fee.getC_IDEN_RELA());
			pst.executeUpdate();
		}
		catch(Exception ex){
			logger.log(ex.getMessage());
			throw new DataAccessException(ex.getMessage(), ex);
		} finally {
			closeStatementFinal(pst);
		}
	}
	
	/**
	 * Same copy as the BasePojo overload, keyed by a relation id string instead of a pojo.
	 */
	public void insertRevokeData(String id, Connection conn) {
		PreparedStatement pst = null;
		try {
			StringBuffer buff = new StringBuffer();
			buff.append(" INSERT INTO T_D_AC_TRADE_IVT_FEE_REV ");
			buff.append(" (C_IDEN, ");
			buff.append(" C_FEE_CODE, ");
			buff.append(" N_FEE_MONEY, ");
			buff.append(" C_IDEN_RELA, ");
			buff.append(" C_DC_CODE, ");
			buff.append(" N_FEE_MONEY_D) ");
			buff.append(" SELECT C_IDEN, ");
			buff.append(" C_FEE_CODE, ");
			buff.append(" N_FEE_MONEY, ");
			buff.append(" C_IDEN_RELA, ");
			buff.append(" C_DC_CODE, ");
			buff.append(" N_FEE_MONEY_D ");
			buff.append(" FROM T_D_AC_TRADE_IVT_FEE ");
			buff.append(" WHERE C_IDEN_RELA = ? ");
			String sql = buff.toString();
			pst = conn.prepareStatement(sql);
			pst.setString(1, id);
			pst.executeUpdate();
		} catch (Exception ex) {
			logger.log(ex.getMessage());
			throw new DataAccessException(ex.getMessage(), ex);
		} finally {
			closeStatementFinal(pst);
		}
	}
	
	/**
	 * 将数据从撤销表复制到交易费用表中
	 * @param pojo
	 * @param conn
	 */
	@Override
	public void insertUnRevokeData(BasePojo pojo, Connection conn) {
		PreparedStatement pst = null;
		try{
			// Only C_IDEN_RELA is read from the pojo; every revoke row with that relation id is
			// copied back.
			IvtTradeFee fee = (IvtTradeFee) pojo;			
			StringBuffer buff = new StringBuffer();
			buff.append(" INSERT INTO T_D_AC_TRADE_IVT_FEE ");
			buff.append(" (C_IDEN, ");
			buff.append(" C_FEE_CODE, ");
			buff.append(" N_FEE_MONEY, ");
			buff.append(" C_IDEN_RELA, ");
			buff.append(" C_DC_CODE, ");
			buff.append(" N_FEE_MONEY_D) ");
			// The restored row's C_IDEN comes from the revoke table's C_DATA_ID column.
			buff.append(" SELECT C_DATA_ID AS C_IDEN, ");
			buff.append(" C_FEE_CODE, ");
			buff.append(" N_FEE_MONEY, ");
			buff.append(" C_IDEN_RELA, ");
			buff.append(" C_DC_CODE, ");
			buff.append(" N_FEE_MONEY_D ");
			buff.append(" FROM T_D_AC_TRADE_IVT_FEE_REV ");
			buff.append(" WHERE C_IDEN_RELA = ?  ");
			String sql = buff.toString();
			pst = conn.prepareStatement(sql);
			pst.setString(1,fee.getC_IDEN_RELA());
			pst.executeUpdate();
		}
		catch(Exception ex){
			logger.log(ex.getMessage());
			throw new DataAccessException(ex.getMessage(), ex);
		} finally {
			closeStatementFinal(pst);
		}
	}
	
	
	/**
	 * This restores the fee rows from the revoke table by relation id, reading C_IDEN and not
	 * C_DATA_ID; failures are logged and rethrown.
	 */
	public void insertUnRevokeData(String id, Connection conn) {
		PreparedStatement pst = null;
		try{
			StringBuffer buff = new StringBuffer();
			buff.append(" INSERT INTO T_D_AC_TRADE_IVT_FEE ");
			buff.append(" (C_IDEN, ");
			buff.append(" C_FEE_CODE, ");
			buff.append(" N_FEE_MONEY, ");
			buff.append(" C_IDEN_RELA, ");
			buff.append(" C_DC_CODE, ");
			buff.append(" N_FEE_MONEY_D) ");
			buff.append(" SELECT C_IDEN, ");
			buff.append(" C_FEE_CODE, ");
			buff.append(" N_FEE_MONEY, ");
			buff.append(" C_IDEN_RELA, ");
			buff.append(" C_DC_CODE, ");
			buff.append(" N_FEE_MONEY_D ");
			buff.append(" FROM T_D_AC_TRADE_IVT_FEE_REV ");
			buff.append(" WHERE C_IDEN_RELA = ?  ");
			String sql = buff.toString();
			pst = conn.prepareStatement(sql);
			pst.setString(1, id);
			pst.executeUpdate();
		}
		catch(Exception ex){
			logger.log(ex.getMessage());
			throw new DataAccessException(ex.getMessage(), ex);
		} finally {
			closeStatementFinal(pst);
		}
	}
	
	/**
	 * 根据关联表的C_IDEN_RELA，删除交易费用表
	 * @param pojo
	 * @param conn
	 */
	@Override
	public void deleteRevokeDataById(BasePojo pojo, Connection conn){
		
		PreparedStatement pst = null;
		
		try{
			
			IvtTradeFee fee  = (IvtTradeFee) pojo;
			// Deletes every live fee row of the relation. If the delete fails, the exception is
			// only logged and the method returns normally, so the caller sees no error.
			String relaId  = fee.getC_IDEN_RELA();
			StringBuffer buffer = new StringBuffer();
			buffer.append(" DELETE FROM  T_D_AC_TRADE_IVT_FEE WHERE C_IDEN_RELA = ? ");
			String sql = buffer.toString();

			pst = conn.prepareStatement(sql);
			pst.setString(1, relaId);
			pst.executeUpdate();
		}catch(Exception ex){
			logger.log(ex.getMessage());
		} finally {
			closeStatementFinal(pst);
		}
		
	}
	
	/**
	 * String-keyed counterpart of the pojo overload above, deleting the live fee rows of the given
	 * relation id.
	 */
	public void deleteRevokeDataById(String id, Connection conn) {
		PreparedStatement pst = null;
		StringBuffer buffer = new StringBuffer();
		try{
			buffer.append(" DELETE FROM  T_D_AC_TRADE_IVT_FEE WHERE C_IDEN_RELA = ? ");
			String sql = buffer.toString();

			pst = conn.prepareStatement(sql);
			pst.setString(1, id);
			pst.executeUpdate();
		}catch(Exception ex){
			// The exception is printed and rethrown, so the caller's transaction does not go on
			// as if the delete had worked.
			ex.printStackTrace();
			throw new DataAccessException(ex.getMessage(), ex);
		} finally {
			closeStatementFinal(pst);
		}
	}

	/**
	 * 根据关联表的C_IDEN_RELA，删除撤销表中的交易费用数据
	 * @param pojo
	 * @param conn
	 */
	@Override
	public void deleteUnRevokeDataById(BasePojo pojo, Connection conn){
		
		PreparedStatement pst = null;
		
		try{
			
			IvtTradeFee fee  = (IvtTradeFee) pojo;
			// Removes the relation's rows from the revoke table; a failure is printed and not
			// rethrown, so the caller sees no exception.
			String relaId  = fee.getC_IDEN_RELA();
			StringBuffer buffer = new StringBuffer();
			buffer.append(" DELETE FROM  T_D_AC_TRADE_IVT_FEE_REV WHERE C_IDEN_RELA = ? ");
			String sql = buffer.toString();

			pst = conn.prepareStatement(sql);
			pst.setString(1, relaId);
			pst.executeUpdate();
		}catch(Exception ex){
			ex.printStackTrace();
		} finally {
			closeStatementFinal(pst);
		}
		
	}
	
	/**
	 * String-keyed counterpart that removes the relation's revoke rows; unlike the pojo overload,
	 * a failure is rethrown as DataAccessException.
	 */
	public void deleteUnRevokeDataById(String id, Connection conn) {
		PreparedStatement pst = null;
		StringBuffer buffer = new StringBuffer();
		try{
			buffer.append(" DELETE FROM  T_D_AC_TRADE_IVT_FEE_REV WHERE C_IDEN_RELA = ? ");
			String sql = buffer.toString();
			pst = conn.prepareStatement(sql);
			pst.setString(1, id);
			pst.executeUpdate();
		}catch(Exception ex){
			ex.printStackTrace();
			throw new DataAccessException(ex.getMessage(), ex);
		} finally {
			closeStatementFinal(pst);
		}
	}
	
	/**
	 * 获取查询撤销交易费用的语句
	 * @return
	 */
	protected String queryRevokeFeeSql(List<String> paraNameList) {
		String sql = null;
		try {
			// Delegates to the fee builder; a failure there is printed and rethrown as
			// DataAccessException instead of returning null.
			sql = feeSqlBuilder.getQueryRevokeFeeSql(paraNameList);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new DataAccessException("获取查询语句失败", ex);
		}
		return sql;
	}
	
	/**
	 * 根据关联ID插入交易费用数据
	 * @param ivtTradeFee
	 * @param id
	 * @throws Exception
	 */
	public void insertFeeByHasId(IvtTradeFee ivtTradeFee, String id, Connection conn) throws Exception{
		// Same positional insert as the last step of insertFeeById, but the relation id is given
		// directly, so there is no lookup and no delete of earlier rows; two calls for one id
		// leave two rows.
		PreparedStatement pst = null;
		StringBuffer buf = new StringBuffer();
		ResultSet rs = null;
		try{
			buf.append("INSERT INTO ");
			buf.append(sqlbuilder.getTableName(dbNameResolver));
			buf.append(" VALUES (sequ_d_ac_trade_ivt_fee.nextval,?,?,?,?,?) ");
			pst = conn.prepareStatement(buf.toString());
			pst.setString(1,ivtTradeFee.getC_FEE_CODE());
			pst.setString(2,ivtTradeFee.getN_FEE_MONEY());
			pst.setString(3, id);
			pst.setString(4,ivtTradeFee.getC_DC_CODE());
			pst.setString(5,ivtTradeFee.getN_FEE_MONEY_D());		
			pst.executeUpdate();
		}catch(Exception ex){
			throw ex;
		}finally{
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
		}
	}
}
