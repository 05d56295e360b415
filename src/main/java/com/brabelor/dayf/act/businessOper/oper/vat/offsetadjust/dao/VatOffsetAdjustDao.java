/*
 * Data access for offset-adjustment records: a paged, condition-driven query and a lookup of
 * checked adjustment amounts for one portfolio and date. The paged query takes SQL from the
 * inherited builder, adds state or relation filters and paging, binds parameters in list order and
 * maps rows into pojos plus two name columns. getOffsetAdjust writes its own SQL and runs on a
 * connection supplied by the caller.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.offsetadjust.dao;

import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatJRBook;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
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

public class VatOffsetAdjustDao extends GeneralDao {

	private VatOffsetAdjustSqlBuilder sqlBuilder = null;

	public VatOffsetAdjustDao(DbPool dbPool, SQLBuilder sqlBuilder) {
		super(dbPool, sqlBuilder);
		// The builder passed in must be a VatOffsetAdjustSqlBuilder, otherwise this cast throws
		// ClassCastException during construction.
		this.sqlBuilder = (VatOffsetAdjustSqlBuilder) sqlBuilder;
	}

	@Override
	public List<BasePojo> queryByConditionPage(HashMap<String, Object> paramMap, PageInation page,
			Class<?> clazz) {
		List<BasePojo> pojoList = new ArrayList<BasePojo>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		ResultSetTools rsTools = null;
		try {
			rsTools = new ResultSetTools(dbNameResolver, sqlbuilder);
			List<String> paraNameList = getParaName(paramMap);
			conn = loadNewConnection();
			sql = sqlbuilder.getQueryConditionSql(paraNameList);
			// A shown non-PLM state adds the state filter, a PLM state adds relation SQL instead,
			// and with no state the condition SQL is used as built.
			if (showState != null && showState.isShow() && !showState.getIsPlm()) {
				sql = buildStateSql(sql, sqlbuilder.getTableName(dbNameResolver));
			} else if (showState != null && showState.getIsPlm()) {
				sql = buildRelaSql(sql, sqlbuilder.getTableName(dbNameResolver), showState);
			}
			sql = buildPagingSql(sql, page);
			pstmt = conn.prepareStatement(sql);
			if (SqlUtil.isSearchTypeValueExists(paraNameList)) {
				// When a search-type value is present the last parameter name is dropped so it is
				// never bound to a placeholder.
				paraNameList.remove(paraNameList.size() - 1);
			}
			if (sql.indexOf("?") > -1) {
				int index = 1;
				for (String valueFieldName : paraNameList) {
					// index only advances for names actually bound, so skipped state and source
					// names must have no placeholder, and the remaining names must follow
					// placeholder order.
					if("N_CHECK_STATE".equalsIgnoreCase(valueFieldName) || "QUERY_SOURCE".equalsIgnoreCase(valueFieldName)) {
						//审核状态仅作为状态判断，不做查询条件
						continue;
					}
					// ARRAY_ names carry long value lists that are turned into a database array on
					// this connection instead of being bound as one value.
					if (valueFieldName.startsWith("ARRAY_")) {
						// 处理查询条件长度超限的问题。
						pstmt.setArray(index, OraDbTool.newInstance()
								.sqlOverLongCondition(String.valueOf(paramMap.get(valueFieldName)), conn));
					} else {
						Object paraValue = paramMap.get(valueFieldName);
						if (paraValue instanceof Date) {
							// java.util.Date values are bound through setDate; everything else,
							// including null, goes through setObject.
							java.sql.Date date = new java.sql.Date(((Date) paraValue).getTime());
							pstmt.setDate(index, date);
						} else {
							pstmt.setObject(index, paraValue);
						}
					}
					index++;
				}
			}
			rs = pstmt.executeQuery();
			// The instance exists only to read property descriptors, so clazz needs a public
			// no-argument constructor.
			BasePojo pojo = (BasePojo) clazz.newInstance();
			PropertyDescriptor[] props = PojoUtils.getPropertyDescriptors(pojo);
			while (rs.next()) {
				// Each row is also cast to VatJRBook and given C_PORT_NAME and C_SEC_NAME, so
				// clazz must be VatJRBook or a subclass and the SQL must select both columns.
				BasePojo t = setResultSet(rsTools, rs, clazz, props);
				getConvertKey(props, t);
				((VatJRBook) t).setC_CA_CODE_I(rs.getString("C_PORT_NAME"));
				((VatJRBook) t).setC_CA_CODE_O(rs.getString("C_SEC_NAME"));
				pojoList.add(t);
			}
			return pojoList;
		} catch (Exception ex) {
			// Any failure, including those casts, is rethrown as DataAccessException, while the
			// finally block still closes everything and releases the connection.
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}


	/**
	 *  <p>Description: 查询调账金额 </p> 
	 *  @param port
	 *  @param accDate
	 *  @param conn
	 *  @param isSimulation 是否走模拟表
	 *  @return 
	 */ 
	public List<VatJRBook> getOffsetAdjust(String port, Date accDate, Connection conn, boolean isSimulation) {
		List<VatJRBook> pojoList = new ArrayList<VatJRBook>();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuffer buffer = new StringBuffer();
		ResultSetTools rsTools = null;
		try {
			rsTools = new ResultSetTools(dbNameResolver, sqlbuilder);
			// The outer select swaps in the transfer variety code when the join found one that is
			// neither null nor a single space.
			buffer.append(" SELECT A.C_PORT_CODE,A.D_ADJUST_DATE,A.C_SEC_CODE,");
			buffer.append("   CASE WHEN NVL(TRANS.C_TRANSFER_VAR_CODE, ' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE");
			buffer.append("        ELSE A.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE,");
			buffer.append("   A.C_DV_INVEST_CLS, A.C_DTA_CODE, A.C_DV_ISSUE_MODE, A.C_MKT_CODE, A.C_DAI_CODE,");
			buffer.append("   A.C_TAX_WAY, A.N_INIT_AMOUNT, A.N_DEDU_MONEY, A.N_DEDU_BAL, A.C_TAX_TYPE FROM (");
			buffer.append(" SELECT C_PORT_CODE,D_ADJUST_DATE,C_SEC_CODE,C_SEC_VAR_CODE,");
			buffer.append(" C_DV_INVEST_CLS,C_DTA_CODE,C_DV_ISSUE_MODE,C_MKT_CODE,C_DAI_CODE,");
			buffer.append(" C_TAX_WAY,N_INIT_AMOUNT,N_DEDU_MONEY,N_DEDU_BAL,C_TAX_TYPE ");
			// isSimulation switches both inner branches to the simulation table; the transfer join
			// always reads the same table.
			if (isSimulation) {
				buffer.append(" FROM ").append(VocabularyConsts.T_R_FR_VAT_OA_S).append(" A ");
			} else {
				buffer.append(" FROM T_R_FR_VAT_OA A ");
			}
			buffer.append(" WHERE A.C_PORT_CODE = ? ");
			buffer.append(" AND A.D_ADJUST_DATE = ? ");
			buffer.append(" AND A.N_CHECK_STATE = 1 ");
			buffer.append(" AND A.C_TAX_TYPE = 'ZZS_DAILY' ");
			buffer.append(" UNION ALL ");
			buffer.append(" SELECT C_PORT_CODE,D_ADJUST_DATE,C_SEC_CODE,C_SEC_VAR_CODE,");
			buffer.append(" C_DV_INVEST_CLS,C_DTA_CODE,C_DV_ISSUE_MODE,C_MKT_CODE,C_DAI_CODE,C_TAX_WAY,");
			buffer.append(" N_INIT_AMOUNT,N_DEDU_MONEY,N_DEDU_BAL,C_TAX_TYPE FROM ( ");
			// Second branch keeps, per security key, checked ZZS_BOP rows with the latest date up
			// to accDate: rows on the 3rd and 10th with accDate the 15th leave the 10th, and RANK
			// keeps every row tied on it.
			buffer.append(" SELECT A.*, RANK() OVER(PARTITION BY C_SEC_CODE, C_SEC_VAR_CODE, C_DV_INVEST_CLS,");
			buffer.append(" C_DTA_CODE, C_DV_ISSUE_MODE, C_MKT_CODE ORDER BY D_ADJUST_DATE DESC) AS ROW_NUMBER");
			if (isSimulation) {
				buffer.append(" FROM ").append(VocabularyConsts.T_R_FR_VAT_OA_S).append(" A ");
			} else {
				buffer.append(" FROM T_R_FR_VAT_OA A ");
			}
			buffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_ADJUST_DATE <= ? AND A.C_TAX_TYPE = 'ZZS_BOP' AND N_CHECK_STATE = 1) WHERE ROW_NUMBER = 1");
			buffer.append(" ) A LEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON A.C_SEC_CODE = TRANS.C_SEC_CODE ");
			buffer.append(" AND TRANS.C_TRANSFER_CODE = 'TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' ");
			buffer.append(" AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");// 加入非空判断
			pstmt = conn.prepareStatement(buffer.toString());
			// Port and date repeat once per branch, in placeholder order.
			pstmt.setString(1, port);
			pstmt.setDate(2, YssFun.toSqlDate(accDate));
			pstmt.setString(3, port);
			pstmt.setDate(4, YssFun.toSqlDate(accDate));
			rs = pstmt.executeQuery();
			PropertyDescriptor[] props = PojoUtils.getPropertyDescriptors(new VatJRBook());

			while (rs.next()) {
				// Each row is tagged with fee code ZZS_XX_ZR before being added.
				BasePojo t = setResultSet(rsTools, rs, VatJRBook.class, props);
				((VatJRBook) t).setC_FEE_CODE("ZZS_XX_ZR");
				pojoList.add((VatJRBook) t);
			}
			return pojoList;
		} catch (Exception ex) {
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			// conn belongs to the caller and is not released here.
			closeStatementFinal(pstmt);
		}
	}
}
