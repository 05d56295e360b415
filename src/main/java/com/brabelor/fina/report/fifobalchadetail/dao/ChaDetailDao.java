/*
 * Reads rows of T_D_AI_FIFOBAL_DETAIL through JDBC connections taken from the inherited GeneralDao
 * pool. Getrecentdetaildata runs one fixed query for the latest detail of a security up to a date.
 * queryByConditionPage builds its SQL through the ChaDetailSqlBuilder passed to the constructor,
 * wraps it for paging and binds values in the order of the parameter names. Both methods open
 * their own connection on each call and release it, along with the result set and statement, in
 * finally. Both turn any failure into DataAccessException.
 */
package com.brabelor.fina.report.fifobalchadetail.dao;

import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.fina.report.fifobalchadetail.pojo.FifoSubData;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.framework.util.PojoUtils;

import java.beans.PropertyDescriptor;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ChaDetailDao extends GeneralDao {

	/**
	 * The same builder the superclass receives, kept under its concrete type so that
	 * getQueryConditionSql can be called; it is set once in the constructor.
	 */
	private ChaDetailSqlBuilder chadetailsqlbuilder = null;

	public ChaDetailDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		// The cast throws ClassCastException unless the builder passed in is a
		// ChaDetailSqlBuilder.
		this.chadetailsqlbuilder=(ChaDetailSqlBuilder)sqlBuilder;
	}

	/**
	 * Returns the latest detail row on or before accDate for one port, security, invest class,
	 * DTA, DT code and issue mode; an empty FifoSubData when none match. A query failure raises
	 * DataAccessException.
	 */
	public FifoSubData Getrecentdetaildata(String port,String accDate,String investcls,String issuemode,
										   String dt_code,String c_dta_code,String secCode) {
		// Starts empty and is returned unchanged when no row matches, so callers get an object
		// rather than null.
		FifoSubData subdata=new FifoSubData();
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buf= new StringBuffer();
		String sql="";
		try {
			conn = loadNewConnection();
			buf.append(" select ");
			buf.append(" C_IDEN,C_PORT_CODE,D_TRADE ,C_TD_NO ,C_DT_CODE,");
			buf.append(" N_MOUNT,N_COST ,N_INCOME,N_YZJ,N_PORT_IV,");
			// Names spelled with a lowercase l, such as N_MOUNT_BAl, are unquoted identifiers,
			// which Oracle reads case-insensitively, so they still match the N_..._BAL labels read
			// below.
			buf.append(" N_MOUNT_BAl,N_COST_BAl,N_INCOME_BAl,N_YZJ_BAl,N_PORT_IV_BAl,N_FACT_RATE,");
			buf.append(" N_ORDER ,C_RElA_CODE,C_SEC_CODE,N_TRADE_FACT_RATE,C_DV_ISSUE_MODE,C_DV_INVEST_CLS,C_DTA_CODE, C_DATA_IDF");
			buf.append(" From T_D_AI_FIFOBAL_DETAIL A where a.c_port_code = ? AND A.C_SEC_CODE = ? ");
			buf.append(" and a.c_dv_invest_cls = ? and a.c_dta_code = ? and a.c_dt_code=? and a.c_dv_issue_mode = ? ");
			// The date subquery picks this security's latest d_trade up to accDate.
			buf.append(" and a.d_trade =(select max(d_trade) as d_trade From T_D_AI_FIFOBAL_DETAIL A ");
			buf.append(" where a.c_port_code = ? and a.c_sec_code = ? and a.c_dv_invest_cls = ? and a.c_dta_code = ? ");
			buf.append(" and a.c_dv_issue_mode = ?  and a.c_dt_code= ? and a.d_trade<= to_date(?,'yyyy-MM-dd')) ");
			// n_order is the maximum within the chosen d_trade for the same security.
			buf.append(" and a.n_order =(select max(b.n_order) as n_order From T_D_AI_FIFOBAL_DETAIL B where b.c_port_code = a.c_port_code ");
			buf.append(" and b.c_sec_code = a.c_sec_code and b.c_dv_invest_cls = a.c_dv_invest_cls and b.c_dta_code = a.c_dta_code and b.c_dv_issue_mode = a.c_dv_issue_mode");
			buf.append(" and b.c_dt_code = a.c_dt_code and b.d_trade = a.d_trade)");

			sql=buf.toString();
			pst = conn.prepareStatement(sql);

			// Order must follow the placeholders exactly: six for the outer filter, then seven for
			// the date subquery, with accDate last.
			Object[] paramsList ={port,secCode,investcls,c_dta_code,dt_code,issuemode,
					port,secCode,investcls,c_dta_code,issuemode,dt_code,accDate};
			QueryRunner.setPreStatementParams(pst, paramsList);
			rs = pst.executeQuery();
			// If several rows tie on the latest d_trade and the highest n_order, each is copied in
			// turn and the last one read wins.
			while (rs.next()) {
				subdata.setC_IDEN(rs.getString("C_IDEN"));
				subdata.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
				subdata.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
				subdata.setD_TRADE(rs.getString("D_TRADE"));
				subdata.setC_TD_NO(rs.getString("C_TD_NO"));
				// getDouble returns 0 for SQL NULL, so a null amount arrives as zero.
				// BigDecimal.valueOf uses the double's string form, so 0.1 stays 0.1 rather than
				// becoming its binary expansion.
				subdata.setN_MOUNT(BigDecimal.valueOf(rs.getDouble("N_MOUNT")));
				subdata.setN_COST(BigDecimal.valueOf(rs.getDouble("N_COST")));
				subdata.setN_INCOME(BigDecimal.valueOf(rs.getDouble("N_INCOME")));
				subdata.setN_YZJ(BigDecimal.valueOf(rs.getDouble("N_YZJ")));
				subdata.setN_PORT_IV(BigDecimal.valueOf(rs.getDouble("N_PORT_IV")));
				subdata.setN_MOUNT_BAL(BigDecimal.valueOf(rs.getDouble("N_MOUNT_BAL")));
				subdata.setN_COST_BAL(BigDecimal.valueOf(rs.getDouble("N_COST_BAL")));
				subdata.setN_INCOME_BAL(BigDecimal.valueOf(rs.getDouble("N_INCOME_BAL")));
				subdata.setN_YZJ_BAL(BigDecimal.valueOf(rs.getDouble("N_YZJ_BAL")));
				subdata.setC_DATA_IDF(rs.getString("C_DATA_IDF"));
				// N_ORDER is kept as text, not as a number.
				subdata.setN_ORDER(rs.getString("N_ORDER"));
				subdata.setN_TRADE_FACT_RATE(BigDecimal.valueOf(rs.getDouble("N_TRADE_FACT_RATE")));
				subdata.setC_DV_ISSUE_MODE(rs.getString("C_DV_ISSUE_MODE"));
				subdata.setC_DV_INVEST_CLS(rs.getString("C_DV_INVEST_CLS"));
				subdata.setC_DTA_CODE(rs.getString("C_DTA_CODE"));
			}
		} catch (Exception e) {
			throw new DataAccessException("查询失败：" + e.getMessage(), e);
		}
		finally {
			// Cleanup runs on success and on failure alike, and the connection is released only
			// after its result set and statement are closed.
			StringUtil.clearStringBuffer(buf);
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			DbFun.releaseConnection(conn);
		}
		return subdata;
	}

	/**
	 * Runs the builder's condition query for the names in paraMap and maps each row to a new
	 * instance of clazz. Placeholders are filled by walking paraNameList in order, so that order
	 * must match the order of the placeholders in the generated SQL.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<BasePojo> queryByConditionPage(HashMap<String, Object> paraMap, PageInation page, Class<?> clazz) {

		List<BasePojo> pojoList = new ArrayList<BasePojo>();

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		ResultSetTools rsTools = null;
		try {
			rsTools = new ResultSetTools(dbNameResolver, sqlbuilder);
			
			// Names come from paraMap through the inherited getParaName, and the SQL is built from
			// this full list before any name is removed below.
			List<String> paraNameList = getParaName(paraMap);
			conn = loadNewConnection();
			sql = chadetailsqlbuilder.getQueryConditionSql(paraNameList);

			sql = buildPagingSql(sql, page);

			pstmt = conn.prepareStatement(sql);
			// When SqlUtil reports a search-type entry, the last name is dropped, so no value is
			// bound for it.
			if (SqlUtil.isSearchTypeValueExists(paraNameList) == true) {
				paraNameList.remove(paraNameList.size() - 1);
			}

			// When the SQL has no placeholder, binding is skipped entirely.
			if (sql.indexOf("?") > -1) {
				int index = 1;
				for (String valueFieldName : paraNameList) {
					// These two names get no bound value and do not advance index.
					if ("N_CHECK_STATE".equals(valueFieldName) ||"QUERY_SOURCE".equals(valueFieldName)) {
						continue;
					}
					// ARRAY_ names pair with the IN (SELECT * FROM TABLE(?)) conditions from
					// setWhereSql. The value is turned into a string and passed with the
					// connection to OraDbTool, which builds the array parameter.
					if (valueFieldName.startsWith("ARRAY_")) {
						pstmt.setArray(index, OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(paraMap.get(valueFieldName)), conn));
					} else {
						Object paraValue = paraMap.get(valueFieldName);
						// A java.util.Date is bound as a java.sql.Date holding the same
						// millisecond value; other values go through setObject unchanged.
						if (paraValue instanceof Date) {
							java.sql.Date dateValue = new java.sql.Date(((Date) paraValue).getTime());
							pstmt.setDate(index, dateValue);
						} else {
							pstmt.setObject(index, paraValue);
						}


					}
					// Only bound names advance the index. For names [C_PORT_CODE, N_CHECK_STATE,
					// C_TD_NO], C_PORT_CODE gets 1 and C_TD_NO gets 2.
					index++;
				}
			}
			rs = pstmt.executeQuery();
			// clazz must be a BasePojo with an accessible no-argument constructor. This instance
			// only supplies the property descriptors, which are read once and reused for every
			// row.
			BasePojo pojo = (BasePojo) clazz.newInstance();
			PropertyDescriptor[] props = PojoUtils.getPropertyDescriptors(pojo);
			while (rs.next()) {
				BasePojo t = setResultSet(rsTools, rs, clazz, props);
				pojoList.add(t);
			}
			// The finally block still closes the resources after this return.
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
