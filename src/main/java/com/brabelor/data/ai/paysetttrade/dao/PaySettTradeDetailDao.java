/*
 * Reads and deletes fee detail rows of T_D_AC_TRADE_SETT_DETAIL, taking its SQL from a
 * PaySettTradeDetailSqlBuilder. Deletion runs on a connection the caller owns and leaves the
 * commit to the caller. The two query methods each open their own connection and release it in
 * finally. queryAccState also reads T_P_AO_DAI and turns two ordered N_CODE_SEC rows into a "true"
 * or "false" string.
 */
package com.brabelor.data.ai.paysetttrade.dao;

import com.brabelor.data.ai.paysetttrade.pojo.PaySettTradeDetail;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.exception.InvalidParametersException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.db.OraDbTool;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 收支结转业务费用明细Dao：明细按 C_IDEN_RELA 挂在收支结转业务下
 */
public class PaySettTradeDetailDao extends GeneralDao {

	/**
	 * Holds the same builder as the superclass, typed so that the detail-specific SQL getters can
	 * be called.
	 */
	private PaySettTradeDetailSqlBuilder detailSqlbuilder = null;

	public PaySettTradeDetailDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		// The cast throws ClassCastException unless the builder is a PaySettTradeDetailSqlBuilder.
		detailSqlbuilder = (PaySettTradeDetailSqlBuilder) sqlBuilder;
	}

	/**
	 * 在给定连接上删除各业务（按其id）的明细，不提交
	 */
	public <T extends BasePojo> void deleteByRelaId(List<T> pojoList, Connection conn) throws DataAccessException {
		PreparedStatement pst = null;
		try {
			// One statement is prepared and reused for every pojo, with one DELETE executed per
			// id. An empty list prepares and closes the statement without executing anything. A
			// failure partway through leaves earlier deletes pending on the connection.
			pst = conn.prepareStatement(detailSqlbuilder.getDeleteByRelaIdSql());
			for (T basePojo : pojoList) {
				String value = basePojo.getId();
				if (value == null) {
					// A null id is caught by the catch below, rethrown as a DataAccessException,
					// and stops the loop.
					throw new InvalidParametersException("id不能为空");
				}
				pst.setString(1, value);
				pst.executeUpdate();
			}
		} catch (Exception ex) {
			throw new DataAccessException("删除失败：" + ex.getMessage(), ex);
		} finally {
			this.closeStatementFinal(pst);
		}
	}

	/**
	 * 按关联标识查询明细
	 * 
	 * @return 关联标识 -> 明细列表
	 */
	public HashMap<String, List<PaySettTradeDetail>> queryByRelaId(List<String> lstRelaId) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		HashMap<String, List<PaySettTradeDetail>> map = new HashMap<String, List<PaySettTradeDetail>>();
		try {
			conn = this.loadNewConnection();
			ResultSetTools rsTools = new ResultSetTools(dbNameResolver, detailSqlbuilder);
			// The whole id list becomes one String array, bound as the single collection parameter
			// of the IN (SELECT * FROM TABLE(?)) query.
			pstmt = conn.prepareStatement(detailSqlbuilder.getqueryByRelaIdSql());
			pstmt.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(
					lstRelaId.toArray(new String[lstRelaId.size()]), conn));
			rs = pstmt.executeQuery();
			while (rs.next()) {
				PaySettTradeDetail detail = (PaySettTradeDetail) this.setResultSet(rsTools, rs, PaySettTradeDetail.class);
				// Rows arrive sorted by C_IDEN_RELA and then C_IDEN, so each list keeps C_IDEN
				// order. For example, rows (R1,a),(R1,b),(R2,c) give {R1=[a,b], R2=[c]}. Ids with
				// no details get no key.
				List<PaySettTradeDetail> list = map.get(detail.getC_IDEN_RELA());
				if (list == null) {
					list = new ArrayList<PaySettTradeDetail>();
					map.put(detail.getC_IDEN_RELA(), list);
				}
				list.add(detail);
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

	/**
	 * 结转的科目状态：核算项目不按证券核算、而对应的应收/应付其他款按证券核算时为 "true"
	 * 
	 * @param AccCode 核算项目代码
	 * @param PlanCode 方案代码
	 * @param SZZT 收支类型，SZLX_FK 为应付，其余为应收
	 */
	public String queryAccState(String AccCode, String PlanCode, String SZZT) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List<String> list = new ArrayList<String>();
		try {
			conn = this.loadNewConnection();
			// Any SZZT other than "SZLX_FK", including null, selects the receivable SQL.
			String sql = "SZLX_FK".equals(SZZT) ? detailSqlbuilder.getqueryAccStateSqlYF()
					: detailSqlbuilder.getqueryAccStateSqlYS();
			pstmt = conn.prepareStatement(sql);
			// The four bindings follow the placeholder order of getAccStateSql: plan and item for
			// the first row, then plan for the second row's lookup and item for its EXISTS test.
			pstmt.setString(1, PlanCode);
			pstmt.setString(2, AccCode);
			pstmt.setString(3, PlanCode);
			pstmt.setString(4, AccCode);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				// A NULL N_CODE_SEC, meaning no matching checked row, is read as "0".
				list.add(rs.getString("N_CODE_SEC") == null ? "0" : rs.getString("N_CODE_SEC"));
			}
			// The result is "true" only when the item's own flag is "0" and the related account's
			// flag is "1". For example, rows ["0","1"] give "true", while ["1","1"] or ["0","0"]
			// give "false".
			return (list.size() > 1 && "0".equals(list.get(0)) && "1".equals(list.get(1))) ? "true" : "false";
		} catch (Exception ex) {
			logger.log("查询科目状态时失败!", ex);
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pstmt);
			this.releaseConnection(conn);
		}
	}
}
