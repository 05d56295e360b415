/*
 * Runs two read queries over connections taken from the inherited pool. queryByCondition gets its
 * SQL from the SQL builder using the parameter names, binds the map values to the placeholders in
 * list order, and turns each row into a pojo of the requested type. checkReport looks up distinct
 * report rows for one port and a set of report codes. Both methods close the result set and
 * statement and release the connection in finally.
 */
package com.brabelor.dayf.mconfirm.dao;

import com.brabelor.framework.api.common.co.BasePojo;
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
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MConfirmDao extends GeneralDao {

	public MConfirmDao(DbPool dbPool,SQLBuilder sqlbuilder){
		super(dbPool,sqlbuilder);
	}
	
	 //通过传入参数的集合，转换成动态sql
    @Override
    public List<BasePojo> queryByCondition(HashMap<String, Object> paraMap,Class<?> type) {
        List<BasePojo> pojoList = new ArrayList<BasePojo>();
        Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		try{
			//去除和查询无关的字段
        	paraMap.remove("C_FUN_CODE");
			paraMap.remove("C_IDF_CODE");
        	List<String> paraNameList = this.getParaName(paraMap);
        	conn = this.loadNewConnection();
            sql = sqlbuilder.getQueryConditionSql(paraNameList);
            pstmt = conn.prepareStatement(sql);
            logger.debug(sql);
            if(SqlUtil.isSearchTypeValueExists(paraNameList)){
            	//将比较符的类型值去除，参数赋值
            	paraNameList.remove(paraNameList.size()-1);
            }
            int index = 1;
            boolean isArray=false;
            for(String valueFieldName:paraNameList) {
            	//N_CHECK_STATE不绑定参数
            	if("N_CHECK_STATE".equals(valueFieldName)) {
            		continue;
            	}
            	//数组的sql转换
            	isArray=valueFieldName.startsWith("ARRAY_");
            	if(isArray || "C_BIZ_DATE_MONTH".equals(valueFieldName)){
            		// The value is turned into text with String.valueOf before the array is built,
            		// so a null map value becomes the text "null".
            		pstmt.setArray(index, OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(paraMap.get(valueFieldName)), conn));
            	}else{
            		pstmt.setObject(index, paraMap.get(valueFieldName));
            	}
            	index++;
            }
            rs = pstmt.executeQuery();
            ResultSetTools resultTools = new ResultSetTools(this.dbNameResolver, this.sqlbuilder);
            while(rs.next()) {
            	BasePojo t = resultTools.ResultToBean(rs, type);
            	pojoList.add(t);
            }
            return pojoList;
		}catch(Exception ex) {
			// Any failure, whether SQL or mapping, is wrapped with its message, and the finally
			// block still frees resources.
			throw new DataAccessException("查询失败：" + ex.getMessage(),ex);
		}finally {
			//关闭连接资源
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pstmt);
			this.releaseConnection(conn);
		}
    }
    
    /**
	 * 校验报表是否生成
	 * @param portCode
	 * @param reports
	 * @param lastDateStr
	 * @return
	 * @throws Exception 
	 */
	public List<String> checkReport(String portCode,String[] reports,String lastDateStr) throws Exception  {
		Connection conn = null;
    	ResultSet rs = null;
    	PreparedStatement pstmt = null;
    	StringBuffer buf = new StringBuffer();
    	List<String> reportList=new ArrayList<String>();
        try
        {
        	buf.append(" SELECT DISTINCT C_REPORT_CODE,C_REPORT_TYPE,C_REPORT_TIME FROM T_F_RC_REP_TBDATA ");
        	// TABLE(?) lets the whole report-code array bind to one placeholder, so the SQL text
        	// stays the same for any number of codes.
        	buf.append(" WHERE C_PORT_CODE = ? AND C_REPORT_CODE IN (SELECT * FROM TABLE(?)) AND C_REPORT_TIME LIKE ? ");
            conn = loadNewConnection();
            pstmt = conn.prepareStatement(buf.toString());
            pstmt.setString(1, portCode);
            pstmt.setArray(2, OraDbTool.newInstance().sqlOverLongCondition(reports, conn));
            // Matches times ending in "|" plus lastDateStr, so "X" matches "A|X"; any % or _
            // inside lastDateStr also acts as a wildcard.
            pstmt.setString(3, "%|"+lastDateStr);
            rs = pstmt.executeQuery();
            while (rs.next())
            {
            	reportList.add(rs.getString("C_REPORT_CODE")+"|"+rs.getString("C_REPORT_TYPE")+"|"+rs.getString("C_REPORT_TIME"));
            }
        }
        catch (SQLException e)
        {
            // A SQLException is only logged at debug level, and the rows added so far are
            // returned.
            logger.debug("查询参数失败！"+e.getMessage());
        }
        finally
        {
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(pstmt);
            this.releaseConnection(conn);
        }
        return reportList;
	}
}
