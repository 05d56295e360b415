/*
 * Runs the JDBC work for new-share trade-lock records. One method looks up a security's market
 * code and one bulk-updates lock rows. Others replace or delete rows grouped by C_IDEN_RELA inside
 * a transaction. The transactional public methods open their own connection and pass it to the
 * private delete helper, so every statement in one call shares the same commit. SQL that depends
 * on the table layout comes from the NewLockSqlBuilder held in sqlBuilder.
 */
package com.brabelor.data.ac.newlock.dao;

import com.brabelor.data.ac.newlock.pojo.NewLock;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.biz.BusinessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class NewLockDao extends GeneralDao {
	private NewLockSqlBuilder sqlBuilder = null;
    
    public NewLockDao(DbPool dbPool, SQLBuilder sqlBuilder) {
        super(dbPool, sqlBuilder);
        // The cast requires callers to pass a NewLockSqlBuilder; any other SQLBuilder fails here
        // with a ClassCastException.
        this.sqlBuilder = ((NewLockSqlBuilder)sqlBuilder);
    }
    
    /**
     * Returns the market code from the first matching security row, or "" when no row matches or
     * the query fails; failures are logged, not thrown.
     */
    public String getMkt(String secCode){
    	String mktCode = "";
    	
    	PreparedStatement pstmt = null;
        String sql = "";
        Connection conn = null;
        ResultSet rs = null;
        
        try{
        	sql = "select c_mkt_code from t_p_sv_sec_base where c_sec_code = ?";
        	conn = loadNewConnection();
        	pstmt = conn.prepareStatement(sql);
        	pstmt.setString(1, secCode);
        	
        	rs = pstmt.executeQuery();
        	
        	if (rs.next()){
        		mktCode = rs.getString(1);
        	}
        	
        }catch(Exception e){
        	logger.log("获取市场代码时失败!", e);
        	return mktCode;
        }finally{
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
            releaseConnection(conn);
        }
    	return mktCode;
    }
    
    public String updateNewLocks(NewLock newLock){
    	String port = newLock.getC_PORT_CODE();
    	// Portfolio codes arrive pipe-separated, such as "A|B". The array is empty only when the
    	// string holds nothing but pipes, because an empty string splits to one empty element.
    	String[] parm = port.split("\\|");
    	
    	if((parm.length == 0) || ("".equals(newLock.getC_SEC_CODE()))){
    		return "投资组合或证券代码为空";
    	}
    	
    	StringBuffer sql = new StringBuffer("update T_D_AC_TRADE_LOCK set");
    	
    	String subSql = "";
    	
    	// 绑定参数，按占位符顺序
    	List<String> params = new ArrayList<String>();
    	
    	boolean check = false;
    	
    	// Each field that is not "" adds a SET clause with a leading comma and pushes its value,
    	// keeping params in the same order as the placeholders.
    	if(!"".equals(newLock.getN_TD_AMOUNT())){
    		check = true;
    		subSql = " , N_TD_AMOUNT = ?";
    		params.add(String.valueOf(newLock.getN_TD_AMOUNT()));
    	}
    	
    	if(!"".equals(newLock.getN_TD_PRICE())){
    		check = true;
    		subSql += " , N_TD_PRICE = ?";
    		params.add(String.valueOf(newLock.getN_TD_PRICE()));
    	}
    	
    	if(!"".equals(newLock.getN_TD_MONEY())){
    		check = true;
    		subSql += " , N_TD_MONEY = ?";
    		params.add(String.valueOf(newLock.getN_TD_MONEY()));
    	}
    	
    	if(!"".equals(newLock.getN_LOCK())){
    		check = true;
    		subSql += " , N_LOCK = ?";
    		params.add(String.valueOf(newLock.getN_LOCK()));
    	}
    	
    	if(!"".equals(newLock.getD_BEGIN())){
    		check = true;
    		subSql += " , D_BEGIN = TO_DATE(?,'yyyy-MM-dd')";
    		params.add(String.valueOf(newLock.getD_BEGIN()));
    	}
    	
    	if(!"".equals(newLock.getD_END())){
    		check = true;
    		subSql += " , D_END = TO_DATE(?,'yyyy-MM-dd')";
    		params.add(String.valueOf(newLock.getD_END()));
    	}
    	
    	if(!check){
    		// 没有需要更新的字段
    		return "没有勾选要修改的数据";
    	}
    	
    	// replaceFirst drops only the leading comma, so " , N_LOCK = ? , D_END = ..." becomes "
    	// N_LOCK = ? , D_END = ...".
    	sql.append(subSql.replaceFirst(",", ""));
    	sql.append(" where C_SEC_CODE = ?");
    	// The security code follows every SET value because its placeholder comes after them in
    	// the statement.
    	params.add(String.valueOf(newLock.getC_SEC_CODE()));
    	sql.append(" AND C_PORT_CODE in ( ");
    	
    	// Adds one placeholder per portfolio code, with no comma after the last. For "A|B" this
    	// yields "?,?" and appends A then B after the security code.
    	for(int i = 0; i < parm.length; i++){
    		sql.append("?");
    		params.add(parm[i]);
    		if(i == parm.length - 1){
    			break;
    		}
    		sql.append(",");
    	}
    	
    	sql.append(" )");
    	
    	int count = 0;
    	
        PreparedStatement pstmt = null;
        Connection conn = null;
    	
        try{
        	conn = loadNewConnection();
        	pstmt = conn.prepareStatement(sql.toString());
        	for(int i = 0; i < params.size(); i++){
        		pstmt.setString(i + 1, params.get(i));
        	}
        	
        	count = pstmt.executeUpdate();
        	
        }catch(Exception ex){
            // Any SQL or binding failure is rethrown as a BusinessException carrying the driver
            // message.
            throw new BusinessException(new StringBuilder("批量修改新股锁定数据出错!").append(ex.getMessage()).toString(), ex);
        }finally{
            DbFun.releaseConnection(conn);
            DbFun.closeStatementFinal(pstmt);
        }
        // On success returns the affected row count as text, such as "3". The early returns
        // instead give Chinese message strings, so callers must tell the two apart.
        return new StringBuilder(String.valueOf(count)).toString();
    }
    
    /**
     * 更新规律里的数据，使用事务
     */
    public void updateNewLockInfo(List<NewLock> newLockInfo, List<String> relaId) throws Exception
    {
    	Connection conn = null;
    	// The deletes for every id in relaId and the following insert run on one connection with
    	// auto-commit off, so they commit together.
    	try{
    		conn = super.loadNewConnection();
    		conn.setAutoCommit(false);
    		
    		for (String id : relaId)
    		{
    			//删除数据
    			deleteNewLockInfo(id, conn);
    		}
    		//插入数据
    		insert(newLockInfo, conn);
    		
    		conn.commit();
    		conn.setAutoCommit(true);
    	}catch(Exception e){
    		throw e;
    	}finally{
    		releaseConnection(conn);
    	}
    }
    
    /**
     * 删除指定规律ID的规律数据
     */
    public void deleteNewLockInfo(String relaId) throws Exception
    {
    	// Single-id delete with the same open, commit and release steps as updateNewLockInfo.
    	Connection conn = null;
    	try{
    		conn = super.loadNewConnection();
    		conn.setAutoCommit(false);
    		//删除数据
    		deleteNewLockInfo(relaId, conn);
    		conn.commit();
    		conn.setAutoCommit(true);
    	}catch(Exception e){
    		throw e;
    	}finally{
    		releaseConnection(conn);
    	}
    }
    /**
     * 删除规律数据根据规律ID，使用事务
     */
    private void deleteNewLockInfo(String relaId, Connection conn) throws Exception
    {
    	// Binds relaId to the single placeholder of the builder's delete SQL. It closes only the
    	// statement; the caller owns the connection and its commit.
    	PreparedStatement st = null;

    	String sql = "";
    	try{
    		sql = sqlBuilder.getDeleteNewLockInfoSql();
    		st = conn.prepareStatement(sql);
    		//记录sql参数索引值
    		int index = 1;
    		st.setString(index++, relaId);		
    		
    		st.executeUpdate();
    	}catch(Exception e){
    		throw e;
    	}finally{
    		closeStatementFinal(st);
    	}
    }
}
