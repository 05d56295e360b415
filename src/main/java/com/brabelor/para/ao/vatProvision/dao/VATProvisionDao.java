/*
 * Runs the fixed VAT provision statements from VATProvisionBuilder over JDBC. Each method opens
 * its own connection with loadNewConnection, binds placeholders in the order the builder's SQL
 * expects and maps the rows. The result set, statement and connection are released in finally. Any
 * failure inside the try is rethrown as DataAccessException with the cause attached, and the
 * single-row lookups share queryOne.
 */
package com.brabelor.para.ao.vatProvision.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.para.ao.vatProvision.pojo.VATProvision;
import com.brabelor.para.ao.vatProvision.pojo.VATProvisionAssetOrder;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 增值税计提设置Dao层
 */
public class VATProvisionDao extends GeneralDao {

	private VATProvisionBuilder provisionBuilder = null;

	public VATProvisionDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		// The builder must be a VATProvisionBuilder. Any other SQLBuilder fails this cast with
		// ClassCastException during construction.
		provisionBuilder = (VATProvisionBuilder) sqlBuilder;
	}

	/**
	 * 组合关联的已审核计提设置，无时为null
	 */
	public VATProvision queryVATBaseRelaInfo(String portCode) {
		return queryOne(provisionBuilder.getVATBaseRelaInfoSql(), portCode);
	}

	/**
	 * 按ID取计提设置，无时为null
	 */
	public VATProvision queryVATInfo(String linkCode) {
		return queryOne(provisionBuilder.getVATInfoSql(), linkCode);
	}

	/**
	 * 税种、纳税人在某日生效的已审核计提设置，无时为null
	 */
	public VATProvision queryVatBaseInfo(String taxTypeCode, String taxCode, Date dataDate) {
		// This line runs before the try, so a null dataDate throws NullPointerException directly
		// rather than DataAccessException. The same day is bound twice, once for each end of the
		// D_BEGIN to D_END range.
		java.sql.Date date = new java.sql.Date(dataDate.getTime());
		return queryOne(provisionBuilder.getVatBaseInfoSql(), taxTypeCode, taxCode, date, date);
	}

	/**
	 * 计提设置的资产顺序
	 */
	public List<VATProvisionAssetOrder> queryAssetOrderInfo(String linkCode) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// The list is created before the query, so when no rows match the method returns an empty
		// list, never null.
		List<VATProvisionAssetOrder> list = new ArrayList<VATProvisionAssetOrder>();
		try {
			conn = this.loadNewConnection();
			pstmt = conn.prepareStatement(provisionBuilder.getAssetOrderInfoSql());
			pstmt.setString(1, linkCode);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				VATProvisionAssetOrder order = new VATProvisionAssetOrder();
				// Columns are copied by name by hand here rather than through ResultSetTools.
				order.setId(rs.getString("C_IDEN"));
				order.setAssetIden(rs.getString("C_ASSET_IDEN"));
				order.setTaxSecVarCode(rs.getString("C_TAX_SEC_VAR_CODE"));
				order.setTaxSecVarName(rs.getString("C_TAX_SEC_VAR_NAME"));
				list.add(order);
			}
			return list;
		} catch (Exception ex) {
			throw new DataAccessException("查询增值税资产顺序失败：" + ex.getMessage(), ex);
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pstmt);
			this.releaseConnection(conn);
		}
	}

	/**
	 * 同税种、同纳税人的其他设置与本条期间重叠时返回 "true"，否则 "false"
	 */
	public String checkTimePeriod(VATProvision objRecord) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = this.loadNewConnection();
			pstmt = conn.prepareStatement(provisionBuilder.getCheckTimePeriodSql());
			pstmt.setString(1, objRecord.getC_TAX_CODE());
			pstmt.setString(2, objRecord.getC_TAX_CONSIGNER());
			// a new record has no id yet (null or empty): bound as " " so that every stored row counts
			pstmt.setString(3, objRecord.getId() == null || objRecord.getId().isEmpty() ? " " : objRecord.getId());
			// The end date goes to D_BEGIN <= ? and the begin date to D_END >= ?. This crossing is
			// what makes the test an inclusive overlap check. A null D_END or D_BEGIN throws
			// inside the try and surfaces as DataAccessException.
			pstmt.setDate(4, new java.sql.Date(objRecord.getD_END().getTime()));
			pstmt.setDate(5, new java.sql.Date(objRecord.getD_BEGIN().getTime()));
			rs = pstmt.executeQuery();
			// One row is enough. The answer is the string true or false, not a boolean.
			return rs.next() ? "true" : "false";
		} catch (Exception ex) {
			throw new DataAccessException("增值税计提设置期间校验失败：" + ex.getMessage(), ex);
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pstmt);
			this.releaseConnection(conn);
		}
	}

	/**
	 * 税种、纳税人的计提设置所关联的组合
	 */
	public List<String> queryPortInfo(String taxTypeCode, String taxCode) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List<String> ports = new ArrayList<String>();
		try {
			conn = this.loadNewConnection();
			pstmt = conn.prepareStatement(provisionBuilder.getPortInfoSql());
			pstmt.setString(1, taxTypeCode);
			pstmt.setString(2, taxCode);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				ports.add(rs.getString("C_PORT_CODE"));
			}
			return ports;
		} catch (Exception ex) {
			throw new DataAccessException("查询增值税计提组合失败：" + ex.getMessage(), ex);
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pstmt);
			this.releaseConnection(conn);
		}
	}

	/**
	 * rsTools receives dbNameResolver and this builder, and setResultSet uses it to fill a
	 * VATProvision from the current row.
	 */
	private VATProvision queryOne(String sql, Object... values) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = this.loadNewConnection();
			ResultSetTools rsTools = new ResultSetTools(dbNameResolver, provisionBuilder);
			pstmt = conn.prepareStatement(sql);
			// JDBC parameters are 1-based, hence i + 1, and the values must come in placeholder
			// order.
			for (int i = 0; i < values.length; i++) {
				pstmt.setObject(i + 1, values[i]);
			}
			rs = pstmt.executeQuery();
			// Only the first row is mapped, so the SQL's ORDER BY decides which setting wins when
			// several match.
			if (rs.next()) {
				return (VATProvision) this.setResultSet(rsTools, rs, VATProvision.class);
			}
			return null;
		} catch (Exception ex) {
			throw new DataAccessException("查询增值税计提设置失败：" + ex.getMessage(), ex);
		} finally {
			// finally also runs on the return paths, closing resources in the reverse order of
			// opening.
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pstmt);
			this.releaseConnection(conn);
		}
	}
}
