/*
 * Keeps trade records in T_D_AC_TRADE_IVT and a revoke copy in T_D_AC_TRADE_IVT_REVOKE in step,
 * and adds or removes the fee settlement rows that a revoke creates. The insert and delete methods
 * run on the caller's Connection and never commit, so the caller owns the transaction. That also
 * sets the call order. insertRevokeFee reads the trade tree from T_D_AC_TRADE_IVT, so it finds
 * rows only before deleteRevokeDataById removes them. deleteRevokeFee reads
 * T_D_AC_TRADE_IVT_REVOKE, so it likewise must run before deleteUnRevokeDataById. The tree queries
 * open, use and release their own connections.
 */
package com.brabelor.data.ac.hgtrade.dao;

import com.brabelor.data.ac.etfmaintrade.dao.EtfMainTradeSqlBuilder;
import com.brabelor.data.ac.etfmaintrade.pojo.EtfMainTrade;
import com.brabelor.data.ac.tradecha.pojo.TradeCha;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.framework.util.PojoUtils;
import com.brabelor.uco.clear.api.IBaseServiceFactory;
import com.brabelor.uco.clear.api.ServiceFactoryUtil;
import com.brabelor.uco.clear.api.common.ITempTableFactory;
import com.brabelor.uco.clear.api.common.ITempTableService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HgTradeDao extends GeneralDao {
	
	/**
	 * The constructor's builder cast to its concrete type, used for every SQL text this class does
	 * not build inline.
	 */
	private EtfMainTradeSqlBuilder sqlbuilder = null;
	public HgTradeDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		// Throws ClassCastException at construction if the pool is wired with a builder of any
		// other type.
		this.sqlbuilder = (EtfMainTradeSqlBuilder)sqlBuilder;
	}

	/**
	 * 插入原交易数据到撤销表中
	 */
	public void insertRevokeData(BasePojo pojo, 
			Connection conn) {
		// The pojo must be an EtfMainTrade, otherwise the cast throws before any SQL runs.
		EtfMainTrade trade = (EtfMainTrade)pojo;
		String sql = sqlbuilder.getInsertHgRevokeSql();
		PreparedStatement pst = null;
		try {
			pst = conn.prepareStatement(sql);
			
			// The order of the bound values must match the placeholders in the builder's SQL: user
			// code, timestamp text such as "20240101 09:30:00", revoke description, then trade id.
			pst.setString(1, ContextFactory.getContext().getUserCode());
			pst.setString(2, DateUtil.getNow("yyyyMMdd HH:mm:ss"));
			
			pst.setString(3, trade.getC_REVOKE_DESC());
			pst.setString(4, trade.getId());
			// Only the statement is closed in finally; the connection stays open and uncommitted
			// for the caller.
			pst.executeUpdate();
		} catch (Exception ex) {
			logger.log(ex.getMessage());
			throw new DataAccessException("插入数据失败", ex);
		} finally {
			closeStatementFinal(pst);
		}
	}
	
	/**
	 * 插入取消撤销的交易数据
	 */
	public void insertUnRevokeData(BasePojo pojo, 
			Connection conn) {
		EtfMainTrade trade = (EtfMainTrade)pojo;
		String sql = sqlbuilder.getInsertHgUnRevokeSql();
		PreparedStatement pst = null;
		try {
			pst = conn.prepareStatement(sql);
			
			pst.setString(1, ContextFactory.getContext().getUserCode());
			pst.setString(2, DateUtil.getNow("yyyyMMdd HH:mm:ss"));
			// C_IDEN_SUB is bound twice, at positions 3 and 5, so the builder's SQL uses that
			// value in two places.
			pst.setString(3, trade.getC_IDEN_SUB());
			pst.setString(4, trade.getId());
			pst.setString(5, trade.getC_IDEN_SUB());
			pst.executeUpdate();
		} catch (Exception ex) {
			logger.log(ex.getMessage());
			throw new DataAccessException("插入数据失败", ex);
		} finally {
			closeStatementFinal(pst);
		}
	}
	/**
	 * 根据C_IDEN删除原交易数据及其子数据
	 * @param pojo
	 * @param conn
	 */
	public void deleteRevokeDataById(BasePojo pojo, 
			Connection conn) {
		EtfMainTrade trade = (EtfMainTrade)pojo;
		StringBuffer buffer = new StringBuffer();
		buffer.append(" DELETE FROM T_D_AC_TRADE_IVT ");
		buffer.append(" WHERE C_IDEN IN (SELECT C_IDEN ");
		buffer.append(" FROM T_D_AC_TRADE_IVT ");
		// The hierarchical subquery walks downward from the given row: each next row has
		// C_IDEN_SUB equal to an already selected C_IDEN. For example, with B.C_IDEN_SUB = A and
		// C.C_IDEN_SUB = B, starting at A deletes A, B and C.
		buffer.append(" START WITH C_IDEN = ? ");
		buffer.append(" CONNECT BY PRIOR C_IDEN = C_IDEN_SUB) ");
		String sql = buffer.toString();
		PreparedStatement pst = null;
		try {
			pst = conn.prepareStatement(sql);

			pst.setString(1, trade.getId());
			pst.executeUpdate();
		} catch (Exception ex) {
			logger.log(ex.getMessage());
			throw new DataAccessException("删除失败", ex);
		} finally {
			closeStatementFinal(pst);
		}
	}
	/**
	 * 根据C_IDEN删除撤销表中的数据
	 * @param pojo
	 * @param conn
	 */
	public void deleteUnRevokeDataById(BasePojo pojo, 
			Connection conn) {
		EtfMainTrade trade = (EtfMainTrade)pojo;
		StringBuffer buffer = new StringBuffer();
		buffer.append(" DELETE FROM  T_D_AC_TRADE_IVT_REVOKE WHERE C_IDEN IN ");
		// Unlike the trade-table delete, PRIOR sits on C_IDEN_SUB here, so the walk follows each
		// row's C_IDEN_SUB to its target. Starting at C in the example above selects C, then B,
		// then A.
		buffer.append(" ( SELECT C_IDEN FROM T_D_AC_TRADE_IVT_REVOKE START WITH C_IDEN = ? CONNECT BY PRIOR C_IDEN_SUB = C_IDEN ) ");
		String sql = buffer.toString();
		PreparedStatement pst = null;
		try {
			pst = conn.prepareStatement(sql);

			pst.setString(1, trade.getId());
			pst.executeUpdate();
		} catch (Exception ex) {
			logger.log(ex.getMessage());
			throw new DataAccessException("删除失败", ex);
		} finally {
			closeStatementFinal(pst);
		}
	}
	/**
	 * 按树形结构分页查询撤销数据
	 * 
	 * @param paraMap
	 * @param page
	 * @param clazz
	 * @return
	 */
	public List<BasePojo> queryByConditionByTree(
			HashMap<String, Object> paraMap, PageInation page, Class<?> clazz) {
		List<BasePojo> pojoList = new ArrayList<BasePojo>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		ResultSetTools rsTools = null;
		try {
			rsTools = new ResultSetTools(dbNameResolver, sqlbuilder);
			List<String> paraNameList = getParaName(paraMap);
			// Autocommit is turned off so the temp port-code rows inserted next stay visible to
			// the query on this same connection until the commit below.
			conn = loadNewConnection();
			conn.setAutoCommit(false);
			IBaseServiceFactory tempTableFactory = (IBaseServiceFactory)ServiceFactoryUtil.getServiceFactory(ITempTableFactory.class);
			ITempTableService tempTableService = (ITempTableService)tempTableFactory.getNewInstance();
			// remove both reads the port codes and drops the key from the map, so no value is
			// later looked up for it.
			tempTableService.insertTempPortCodeTable(conn, (String)paraMap.remove("TMP_C_PORT_CODE"));
			sql = sqlbuilder.getQueryRevokeConditionByTreeSql(paraNameList);
			// The SQL is built while TMP_C_PORT_CODE is still in the name list; only afterwards is
			// it dropped, so that no parameter is bound for it.
			paraNameList.remove("TMP_C_PORT_CODE");
			
			// With QUERY_SOURCE set, the unaudit wrapper is applied before paging. Otherwise
			// paging comes first and the builder's String overload wraps the paged SQL.
			if(paraMap.get("QUERY_SOURCE")!=null){
		        sql = sqlbuilder.getQueryRevokeConditionByTreeSQLForUnaudit(sql);
		        sql= buildPagingSql(sql, page);
		     }else{
		    	 sql= buildPagingSql(sql, page);
		         sql = sqlbuilder.getQueryRevokeConditionByTreeSql(sql);
		     }
			pstmt = conn.prepareStatement(sql);
			// When the list carries a search-type value, its last entry is dropped, so that value
			// gets no bind position.
			if (SqlUtil.isSearchTypeValueExists(paraNameList))
				paraNameList.remove(paraNameList.size() - 1);
			if (paraNameList.contains("TMP_C_PORT_CODE"))
				paraNameList.remove("TMP_C_PORT_CODE");
			if (sql.indexOf("?") > -1) {
				int index = 1;
				// The bind index advances only for names that are bound. For example,
				// [C_PORT_CODE, N_CHECK_STATE, D_TRADE] binds C_PORT_CODE at 1 and D_TRADE at 2.
				for (String valueFieldName : paraNameList) {
					if ("N_CHECK_STATE".equals(valueFieldName)||"QUERY_SOURCE".equals(valueFieldName))
						continue;
					// Names with the ARRAY_ prefix have their value turned to text and passed to
					// OraDbTool as one array parameter.
					if (valueFieldName.startsWith("ARRAY_")) {
						pstmt.setArray(index, OraDbTool.newInstance()
								.sqlOverLongCondition(
										String.valueOf(paraMap
												.get(valueFieldName)), conn));
					} else {
						Object paraValue = paraMap.get(valueFieldName);
						// java.util.Date values are bound through java.sql.Date; every other value
						// goes to setObject unchanged.
						if (paraValue instanceof Date) {
							java.sql.Date dateValue = new java.sql.Date(
									((Date) paraValue).getTime());
							pstmt.setDate(index, dateValue);
						} else
							pstmt.setObject(index, paraValue);
					}
					index++;
				}
			}
			rs = pstmt.executeQuery();
			while (rs.next()) {
				BasePojo t = this.setRevokeResultSet(rsTools, rs, clazz);
				getConvertKey(PojoUtils.getPropertyDescriptors(t),t);
				pojoList.add(t);
			}
			// The commit ends the temp-table transaction, and autocommit is restored before the
			// connection is released.
			conn.commit();
			conn.setAutoCommit(true);
			return pojoList;
		} catch (Exception ex) {
			logger.log(ex.getMessage());
			throw new DataAccessException(new StringBuilder("查询失败：").append(
					ex.getMessage()).toString(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}
	
	/**
	 * 为pojo设置数据
	 * @param rsTools
	 * @param rs
	 * @param pojoClass
	 * @return
	 * @throws Exception
	 */
	protected BasePojo setRevokeResultSet(ResultSetTools rsTools, ResultSet rs,
			Class<?> pojoClass) throws Exception {
		// The base mapping fills the common fields; the query must also select the three revoke
		// columns, or getString throws SQLException.
		EtfMainTrade pojo = (EtfMainTrade) super.setResultSet(rsTools, rs, pojoClass);
		pojo.setC_REVOKE_BY(rs.getString("C_REVOKE_BY"));
		pojo.setC_REVOKE_DESC(rs.getString("C_REVOKE_DESC"));
		pojo.setC_REVOKE_TIME(rs.getString("C_REVOKE_TIME"));
		return pojo;
	}
	
	/**
	 * Counts the rows the tree query would return, binding parameters with the same skip rules;
	 * unlike the page query, it inserts no temp port-code rows.
	 */
	public int queryByConditionByTreeCount(HashMap<String, Object> paraMap) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		int recCount = 0;
		try {
			List<String> paraNameList = getParaName(paraMap);

			conn = this.loadNewConnection();
			// With QUERY_SOURCE set, the count is built by wrapping the unaudit tree SQL.
			// Otherwise the builder supplies a dedicated count SQL.
			if(paraMap.get("QUERY_SOURCE")!=null){
				sql = sqlbuilder.getQueryRevokeConditionByTreeSql(paraNameList);
			    sql= sqlbuilder.getQueryRevokeConditionByTreeSQLForUnaudit(sql);
			    sql= sqlbuilder.getQueryConditionByTreeCountSQLForUnaudit(sql);
		    }else{
		    	sql=sqlbuilder.getQueryRevokeConditionByTreeCountSql(paraNameList);
		    }
			pstmt = conn.prepareStatement(sql);
			logger.debug(sql);
			if (SqlUtil.isSearchTypeValueExists(paraNameList))
				paraNameList.remove(paraNameList.size() - 1);
			if (paraNameList.contains("TMP_C_PORT_CODE"))
				paraNameList.remove("TMP_C_PORT_CODE");
			int index = 1;
			for (String valueFieldName : paraNameList) {
				// As in the page query, N_CHECK_STATE and QUERY_SOURCE have no placeholder.
				if("N_CHECK_STATE".equals(valueFieldName)||"QUERY_SOURCE".equals(valueFieldName)){
					continue;
				}
				if (valueFieldName.startsWith("ARRAY_")) {
					pstmt.setArray(index, OraDbTool.newInstance()
							.sqlOverLongCondition(
									String.valueOf(paraMap.get(valueFieldName)),
									conn));
				} else {
					Object paraValue = paraMap.get(valueFieldName);
					if (paraValue instanceof Date) {
						java.sql.Date dateValue = new java.sql.Date(
								((Date) paraValue).getTime());
						pstmt.setDate(index, dateValue);
					} else
						pstmt.setObject(index, paraMap.get(valueFieldName));
				}
				index++;
			}
			rs = pstmt.executeQuery();
			// If several rows come back, the last CNT wins; with no rows the result stays 0.
			while (rs.next()) {
				recCount = rs.getInt("CNT");
			}
		} catch (Exception ex) {
			throw new DataAccessException(new StringBuilder("条件查询失败：")
					.append(ex.getMessage()).toString(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return recCount;
	}
	
	/**
	 * 为查询结果中的交易设置关联的利息及结算日期信息
	 * @param queryRes
     * @throws SQLException 
     */
	public void setTradeCha(QueryRes queryRes) throws SQLException{
		PreparedStatement pst = null;
		ResultSet rs = null;
		Connection conn = null;
		// A null queryRes skips all work, and no connection is opened.
		if(queryRes != null){
			try {
				conn = loadNewConnection();
				List<BasePojo> dataList = queryRes.getDataList();
				StringBuffer sqlBuff = new StringBuffer();
				sqlBuff.append(" select a.c_iden,a.c_iden_rela,a.n_interest,a.d_sett_due_i,a.d_sett_fact_i ");
				sqlBuff.append(" from t_d_ac_trade_ivt_cha a where a.c_iden_rela in(select * from TABLE(?)) ");
				// Trade ids go both into an array for the TABLE(?) binding and into a map keyed by
				// id; with duplicate ids, the later pojo holds the map entry.
				String[] list = new String[dataList.size()];
				Map<String, EtfMainTrade> map = new HashMap<String, EtfMainTrade>();
				for (int i = 0; i < dataList.size(); i++) {
					String id = dataList.get(i).getId();
					list[i] = id;
					map.put(id, (EtfMainTrade) dataList.get(i));
				}
				pst = conn.prepareStatement(sqlBuff.toString());
				pst.setArray(1,OraDbTool.newInstance().sqlOverLongCondition(list, conn));
				rs = pst.executeQuery();
				while (rs.next()) {
					TradeCha tc = new TradeCha();
				  	tc.setId(rs.getString("c_iden"));
				  	tc.setC_IDEN_RELA(rs.getString("c_iden_rela"));
				  	// Primitive and Date values are turned to text by concatenation, so a null
				  	// interest becomes "0.0" and a null date becomes "null".
				  	tc.setN_INTEREST(rs.getDouble("n_interest")+"");
					tc.setD_SETT_DUE_I(rs.getDate("d_sett_due_i")+"");
					tc.setD_SETT_FACT_I(rs.getDate("d_sett_fact_i")+"");
					// Each cha row is attached to the trade named by c_iden_rela; when a trade has
					// several such rows, the last one read is the one kept.
					map.get(tc.getC_IDEN_RELA()).setTradeCha(tc);
				}
			} catch (Exception ex) {
				// Errors are printed and not rethrown, so the caller returns normally with some
				// trades possibly left without cha data.
				ex.printStackTrace();
			} finally {
				closeResultSetFinal(rs);
				closeStatementFinal(pst);
				releaseConnection(conn);
			}
		}
	}
	
	
    /**
     * 插入结转流水
     */
	public void insertRevokeFee(String id, 
			Connection conn) {
		// Insert-select that writes one ZFJZ settlement row for each fee row coded ZQL_JYSXF or
		// ZQL_JYSXF_HG. It covers the given trade and its descendants, and N_MONEY_COP takes the
		// fee's N_FEE_MONEY.
		StringBuffer buffer = new StringBuffer();
		buffer.append(" INSERT INTO T_D_AC_TRADE_SETT ");
		buffer.append(" (C_IDEN,C_PORT_CODE,C_TD_TYPE,D_TRADE,C_DTA_CODE,C_DV_ISSUE_MODE,C_DV_VAR_DUR, ");
		buffer.append(" C_DV_INVEST_CLS,C_PORT_CLS_CODE,C_DAI_CODE,C_CA_CODE,C_SEC_CODE,C_FEE_CODE, ");
		buffer.append(" C_NET_CODE,C_MKT_CODE,C_SEC_VAR_CODE,C_DV_ACC_TYPE,C_DV_FEE_TYPE,C_DS_CODE, ");
		buffer.append(" C_TD_CHAN_CODE,C_DC_CODE,N_MONEY_PAY,C_DATA_IDF,C_DESC,N_CHECK_STATE, ");
		buffer.append(" C_UPDATE_BY,C_UPDATE_TIME,C_CHECK_BY,C_CHECK_TIME, ");
		buffer.append(" C_IE_CODE,N_MONEY_REC,N_MONEY_ACC,N_MONEY_COP,C_CFG_CODE,D_DATE,C_DV_SZ_TYPE) "); 
		buffer.append(" SELECT SEQU_D_AC_TRADE_SETT.NEXTVAL AS C_IDEN, ");
		buffer.append(" A.C_PORT_CODE, ");
		buffer.append(" 'ZFJZ' AS C_TD_TYPE, ");
		buffer.append(" A.D_TRADE,A.C_DTA_CODE,A.C_DV_ISSUE_MODE,' ' AS C_DV_VAR_DUR, ");
		buffer.append(" A.C_DV_INVEST_CLS,' ' AS C_PORT_CLS_CODE, ");
		buffer.append(" 'HBZJ' AS C_DAI_CODE, ");
		buffer.append(" '01' AS C_CA_CODE, ");
		buffer.append(" A.C_SEC_CODE, ");
		buffer.append(" 'ZQL_JYSXF' AS C_FEE_CODE, ");
		buffer.append(" ' ' AS C_NET_CODE,A.C_MKT_CODE,A.C_SEC_VAR_CODE, ");
		buffer.append(" 'ACC_SAV' AS C_DV_ACC_TYPE, ");
		buffer.append(" ' ' AS C_DV_FEE_TYPE,' ' AS C_DS_CODE,' ' AS C_TD_CHAN_CODE, ");
		buffer.append(" A.C_DC_CODE, ");
		buffer.append(" 0 AS N_MONEY_PAY, ");
		buffer.append(" 'S' AS C_DATA_IDF, ");
		buffer.append(" '撤单:交易手续费结算' AS C_DESC, ");
		buffer.append(" 1 AS N_CHECK_STATE, ");
		buffer.append(" ? AS C_UPDATE_BY,? AS C_UPDATE_TIME,? AS C_CHECK_BY,? AS C_CHECK_TIME, ");
		buffer.append(" 'JJYF_FY' AS C_IE_CODE, ");
		buffer.append(" 0 AS N_MONEY_REC,0 AS N_MONEY_ACC,B.N_FEE_MONEY AS N_MONEY_COP, ");
		// The source trade id is stored in C_CFG_CODE, which is the column deleteRevokeFee matches
		// on.
		buffer.append(" A.C_IDEN AS C_CFG_CODE, ");
		buffer.append(" A.D_TRADE AS D_DATE, ");
		buffer.append(" 'SZLX_FK' AS C_DV_SZ_TYPE ");
		buffer.append(" FROM T_D_AC_TRADE_IVT A ");
		buffer.append(" JOIN T_D_AC_TRADE_IVT_FEE B ");
		buffer.append(" ON A.C_IDEN = B.C_IDEN_RELA ");
		buffer.append(" WHERE A.C_IDEN IN (SELECT C_IDEN FROM T_D_AC_TRADE_IVT START WITH C_IDEN = ? CONNECT BY PRIOR C_IDEN = C_IDEN_SUB) ");
		buffer.append(" AND B.C_FEE_CODE IN ('ZQL_JYSXF','ZQL_JYSXF_HG') ");
		
		String sql = buffer.toString();
		PreparedStatement pst = null;
		try {
			pst = conn.prepareStatement(sql);
			
			// Update and check are both stamped with the current user. The two getNow calls are
			// separate, so the timestamps can differ if a second boundary passes between them.
			pst.setString(1, ContextFactory.getContext().getUserCode());
			pst.setString(2, DateUtil.getNow("yyyyMMdd HH:mm:ss"));
			pst.setString(3, ContextFactory.getContext().getUserCode());
			pst.setString(4, DateUtil.getNow("yyyyMMdd HH:mm:ss"));
			// The trade id is the fifth placeholder, after the four audit values in the SELECT
			// list.
			pst.setString(5, id);
			pst.executeUpdate();
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new DataAccessException("生成结转流水失败", ex);
		} finally {
			closeStatementFinal(pst);
		}
	}
	
    /**
     * 删除结转流水
     */
	public void deleteRevokeFee(String id,Connection conn) {
		StringBuffer buffer = new StringBuffer();
		// Removes every settlement row whose C_CFG_CODE is in the revoke-table chain, whatever its
		// C_TD_TYPE. The chain is walked through C_IDEN_SUB like deleteUnRevokeDataById.
		buffer.append(" DELETE FROM  T_D_AC_TRADE_SETT WHERE C_CFG_CODE IN ");
		buffer.append(" (SELECT C_IDEN FROM T_D_AC_TRADE_IVT_REVOKE START WITH C_IDEN = ? CONNECT BY PRIOR C_IDEN_SUB = C_IDEN) ");
		
		String sql = buffer.toString();
		PreparedStatement pst = null;
		try {
			pst = conn.prepareStatement(sql);
			
			pst.setString(1, id);
			pst.executeUpdate();
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new DataAccessException("删除结转流水失败", ex);
		} finally {
			closeStatementFinal(pst);
		}
	}
	
}
