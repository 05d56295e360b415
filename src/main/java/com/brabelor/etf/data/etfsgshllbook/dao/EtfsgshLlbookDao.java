/*
 * Runs one of two read-only queries over ETF subscription and redemption records for a portfolio
 * and trade date, and turns each result row into an EtfsgshLlbook. getDataListByCondition asks the
 * kept EtfsgshLlbookSqlBuilder for SQL by business type, binds the positional parameters and maps
 * the columns by their SQL aliases.
 */
package com.brabelor.etf.data.etfsgshllbook.dao;

import com.brabelor.etf.data.etfsgshllbook.pojo.EtfsgshLlbook;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.YssFun;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class EtfsgshLlbookDao extends GeneralDao{
	
	private EtfsgshLlbookSqlBuilder sqlbuilder = null;
	
	public EtfsgshLlbookDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		// The cast throws ClassCastException at construction if any other SQLBuilder is passed,
		// because this DAO needs getDataListByConditionSql.
		sqlbuilder =(EtfsgshLlbookSqlBuilder)sqlBuilder;
	}
	public List<EtfsgshLlbook> getDataListByCondition(String portCode, String strDate,String businessType) throws Exception {
		List<EtfsgshLlbook> bookList = new ArrayList<EtfsgshLlbook>();
		EtfsgshLlbook book = null;
		Connection conn = null;
		PreparedStatement pstmt =null;
		ResultSet rs = null; //定义返回结果集
		String sql = "";
		try {
			conn = this.loadNewConnection();
			sql = this.sqlbuilder.getDataListByConditionSql(businessType);
			pstmt = conn.prepareStatement(sql);
			// The channel summary SQL has four placeholders, the subquery's portfolio and date
			// then the outer pair, and all get the same two values; any other type gets the
			// two-placeholder per-security SQL.
			if("XS_SGSHSJLLB_SGSHXX".equals(businessType)){		
				pstmt.setString(1, portCode);
				pstmt.setDate(2, YssFun.toSqlDate(strDate));
				pstmt.setString(3, portCode);
				pstmt.setDate(4, YssFun.toSqlDate(strDate));					
			}else{		
				pstmt.setString(1, portCode);
				pstmt.setDate(2, YssFun.toSqlDate(strDate));			
			}	  	
			rs = pstmt.executeQuery();				
			while(rs.next()){
				book = new EtfsgshLlbook();						
				// Column names must match the SQL aliases; in this layout a row carries only one
				// of SGAMOUNT or SHAMOUNT, and getString returns null for the other, replacing the
				// empty default.
				if("XS_SGSHSJLLB_SGSHXX".equals(businessType)){
					book.setC_idea(rs.getString("NUMCODE"));
					book.setPortCode(portCode);
					book.setXwdmCode(rs.getString("C_TD_CHAN_CODE"));
					book.setEtf_sgAmount(rs.getString("SGAMOUNT"));
					book.setEtf_shAmount(rs.getString("SHAMOUNT"));
					book.setXjtd_sg(rs.getString("SGXJTD"));
					book.setXjtd_sh(rs.getString("SHXJTD"));
					book.setEtf_JyDate(strDate);
				}else{
					book.setC_idea(rs.getString("NUMCODE"));
					book.setPortCode(portCode);
					book.setGpdmCode(rs.getString("C_SEC_CODE"));
					book.setEtf_sgAmount(rs.getString("SGAMOUNT"));
					book.setEtf_shAmount(rs.getString("SHAMOUNT"));
					book.setEtf_JsgAmount(rs.getString("JSGAMOUNT"));
					book.setEtf_JyDate(strDate);					
				}				
				bookList.add(book);
			}
			return bookList;
		} catch (Exception ex) {	
			throw new Exception("获取ETF申赎赎回数据浏览失败："+ex.getMessage(), ex);
		} finally{
			// Closing in finally frees the result set, statement and connection on success and on
			// failure alike.
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pstmt);
			this.releaseConnection(conn);
		}
		
	}
}
