/*
 * Reads and deletes rows of the T_R_FR_VAT_INPUT input-tax book, and runs a paged, filtered query
 * that also reports each book's lock state. getLastestBookDate and deleteBook each open their own
 * connection and bind a portfolio code and a date. They release their resources in finally, and on
 * failure they log and rethrow a BusinessException. queryByConditionPage takes its SQL text from
 * the SQLBuilder given to the constructor and binds values in the order of the parameter names.
 * That order must match the placeholder order the builder wrote.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.inputtaxbook.dao;

import com.brabelor.dayf.act.businessOper.oper.vat.inputtaxbook.pojo.InputTaxBook;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.biz.BusinessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.framework.util.PojoUtils;

import java.beans.PropertyDescriptor;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 功能说明：进项税台账Dao
 */
public class InputTaxBookDao extends GeneralDao {
	
	/**
	 * 构造函数
	 * @param pool
	 * @param sb
	 */
	public InputTaxBookDao(DbPool pool, SQLBuilder sb) {
		super(pool, sb);
	}
	/**
	 * 根据组合和日期获取比用户选择日期小的台账的最大日期
	 * @param portCode	组合代码
	 * @param baseDate	基准日期
	 * @return
	 */
	public Date getLastestBookDate(String portCode, Date baseDate) {
		// These are declared outside the try so that finally can close whatever was opened before
		// a failure.
		PreparedStatement pstmt = null;
		StringBuffer buffer = null;
		Connection conn = null;
		ResultSet rSet = null;
		Date date = null;
		try {
			buffer = new StringBuffer();
			// The comparison is strict, so a book dated on baseDate itself is excluded; with books
			// on the 1st and 5th and baseDate the 5th, the result is the 1st.
			buffer.append( " SELECT MAX(D_BOOK_DATE) AS D_BOOK_DATE FROM T_R_FR_VAT_INPUT ");
			buffer.append( " WHERE C_PORT_CODE = ? AND D_BOOK_DATE < ? ");
			conn = loadNewConnection();
			pstmt = conn.prepareStatement(buffer.toString());
			pstmt.setString(1, portCode);
			pstmt.setDate(2, YssFun.toSqlDate(baseDate));
			rSet = pstmt.executeQuery();
			// MAX returns a single row, holding NULL when no earlier book exists for the
			// portfolio, so the method then returns null.
			while (rSet.next()) {
				date = rSet.getDate("D_BOOK_DATE");
			}
			return date;
		} catch (Exception ex) {
			logger.log("获取距离基准日期最近的台账日期失败!", ex);
			throw new BusinessException("获取距离基准日期最近的台账日期失败!" + ex.getMessage(), ex);
		} finally {
			DbFun.closeResultSetFinal(rSet);
			DbFun.closeStatementFinal(pstmt);
			DbFun.releaseConnection(conn);
		}
	}
	/**
	 * 根据组合和台账日期删除台账
	 * @param portCode	组合代码
	 * @param bookDate	台账日期
	 * @return
	 */
	public int deleteBook(String portCode, Date bookDate) {
		PreparedStatement pstmt = null;
		StringBuffer buffer = null;
		Connection conn = null;
		int deleteRows = 0;
		try {
			buffer = new StringBuffer();
			// Oracle accepts DELETE without FROM; every row for that portfolio and date is
			// removed.
			buffer.append( " DELETE T_R_FR_VAT_INPUT ");
			buffer.append( " WHERE C_PORT_CODE = ? AND D_BOOK_DATE = ? ");
			conn = loadNewConnection();
			pstmt = conn.prepareStatement(buffer.toString());
			pstmt.setString(1, portCode);
			pstmt.setDate(2, YssFun.toSqlDate(bookDate));
			deleteRows = pstmt.executeUpdate();
		} catch (Exception ex) {
			// Failures are logged and then rethrown wrapped, so a caller can tell an error
			// apart from nothing deleted.
			logger.log("根据组合和台账日期删除台账失败!", ex);
			throw new BusinessException("根据组合和台账日期删除台账失败!" + ex.getMessage(), ex);
		} finally {
			DbFun.closeStatementFinal(pstmt);
			DbFun.releaseConnection(conn);
		}
		// This is 0 when no book existed on that date.
		return deleteRows;
	}
	
	@Override
	public List<BasePojo> queryByConditionPage(HashMap<String, Object> paraMap, PageInation page, Class<?> clazz) {
		List<BasePojo> pojoList = new ArrayList<BasePojo>();
		Connection con = null;
		PreparedStatement pre = null;
		ResultSet rs = null;
		String sql = "";
		ResultSetTools rt = null;
		try {
			// rt is handed to setResultSet to map each row's columns onto the pojo.
			rt = new ResultSetTools(this.dbNameResolver,this.sqlbuilder);
			List<String> names = getParaName(paraMap);
			
			con = loadNewConnection();
			sql = this.sqlbuilder.getQueryConditionSql(names);
			sql = buildPagingSql(sql, page);
			pre = con.prepareStatement(sql);
			// When the names carry a search-type entry, the last name is removed before binding so
			// it is not used as a parameter value.
			if (SqlUtil.isSearchTypeValueExists(names)) {
				names.remove(names.size() - 1);
			}
			// 设置SQl参数。
			if (sql.indexOf("?") > -1) {
				int i = 1;
				for (String valueFieldName : names) {
					// The check-state name is skipped without advancing i, so its value takes no
					// placeholder.
					if ("N_CHECK_STATE".equalsIgnoreCase(valueFieldName)) {
						continue;
					}
					// ARRAY_ names are bound as an Oracle array built from the value's string
					// form, feeding the builder's TABLE(?) subqueries.
					if (valueFieldName.startsWith("ARRAY_")) {
						pre.setArray(i, OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(paraMap.get(valueFieldName)),
								con));
					} else {

						Object paraValue = paraMap.get(valueFieldName);
						// setDate needs a java.sql.Date, so a java.util.Date value is rebuilt from
						// its millisecond time.
						if (paraValue instanceof Date) {
							java.sql.Date dateValue = new java.sql.Date(((Date) paraValue).getTime());
							pre.setDate(i, dateValue);
						} else {
							pre.setObject(i, paraValue);
						}
						
					}
					// i moves only after a value is bound, so the names left in the list must
					// appear in the same order as the builder wrote its placeholders.
					i++;
				}
			}
			// 执行查询
			rs = pre.executeQuery();
			// A throwaway instance of clazz is created once, only to read the property descriptors
			// reused for every row.
			BasePojo pojo =  (BasePojo)clazz.newInstance();
			PropertyDescriptor[] props =  PojoUtils.getPropertyDescriptors(pojo);
			// 迭代查询集添加pojo
			while (rs.next()) {
				
				// Each row is mapped generically, then the lock columns from the joined lock table
				// are copied on; the cast requires clazz to produce InputTaxBook objects.
				BasePojo t = setResultSet(rt,rs,clazz,props);
				getConvertKey(props,t);
				
				//加入加锁信息
				((InputTaxBook)t).setLockstatus(rs.getInt("N_LOCK_STATUS"));
				((InputTaxBook)t).setC_LOCK_BY(rs.getString("C_LOCK_BY"));
				((InputTaxBook)t).setC_LOCK_TIME(rs.getString("C_LOCK_TIME"));
				
				pojoList.add(t);
			}
		} catch (Exception e) {
			// Any failure, including a bad cast or a failed instantiation, surfaces as a
			// DataAccessException.
			throw new DataAccessException("查询失败：" + e.getMessage(), e);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pre);
			releaseConnection(con);
		}
		// The list is empty when no rows match.
		return pojoList;
	}
}
