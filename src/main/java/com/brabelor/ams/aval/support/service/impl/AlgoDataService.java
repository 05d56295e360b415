/*
 * Reads approved algorithms (N_CHECK_STATE = 1) from T_V_AA_ADV_ALGO. Each public method appends a
 * filter to SELECT and runs it through query. The resulting code, name and formula rows become
 * either a code-to-name map or a list of AdvAlgo objects.
 */
package com.brabelor.ams.aval.support.service.impl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.brabelor.ams.aval.support.pojo.AdvAlgo;
import com.brabelor.ams.aval.support.service.IAlgoDataService;
import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.service.ServiceException;

/**
 * 高级算法数据服务：读高级算法T_V_AA_ADV_ALGO（已审核）；算法类型为C_ALGO_TYPE。
 */
public class AlgoDataService implements IAlgoDataService {

	/**
	 * Ends with a space after its WHERE condition, so callers append clauses that start with AND
	 * or ORDER BY.
	 */
	private static final String SELECT = "SELECT C_ALGO_CODE, C_ALGO_NAME, C_ALGO_FORMULA FROM T_V_AA_ADV_ALGO WHERE N_CHECK_STATE = 1 ";

	private final DbPool dbPool;

	public AlgoDataService() {
		this.dbPool = YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class);
	}

	@Override
	public HashMap<String, String> getKeyConvertMap() throws ServiceException {
		return toConvertMap(query(SELECT + "ORDER BY C_ALGO_CODE", null));
	}

	@Override
	public HashMap<String, String> getKeyConvertMap(List<String> keys) throws ServiceException {
		// The codes are joined with commas and bound as the single array behind TABLE(?); for keys
		// [A01, B02] the bound text is "A01,B02". A null list makes String.join throw
		// NullPointerException.
		return toConvertMap(query(SELECT + "AND C_ALGO_CODE IN (SELECT * FROM TABLE(?)) ORDER BY C_ALGO_CODE", String.join(",", keys)));
	}

	@SuppressWarnings("unchecked")
	@Override
	public <K extends BasePojo> List<K> getDataListByTypes(String[] types) throws ServiceException {
		List<AdvAlgo> list = new ArrayList<AdvAlgo>();
		// query reads the name column, but it is dropped here: each AdvAlgo gets only code and
		// formula.
		for (String[] row : query(SELECT + "AND C_ALGO_TYPE IN (SELECT * FROM TABLE(?)) ORDER BY C_ALGO_CODE", String.join(",", types))) {
			AdvAlgo algo = new AdvAlgo();
			algo.setC_ALGO_CODE(row[0]);
			algo.setC_ALGO_FORMULA(row[2]);
			list.add(algo);
		}
		return (List<K>) list;
	}

	private static HashMap<String, String> toConvertMap(List<String[]> rows) {
		HashMap<String, String> map = new HashMap<String, String>();
		for (String[] row : rows) {
			// When a code appears twice, the later row's name wins.
			map.put(row[0], row[1]);
		}
		return map;
	}

	/** rows of code, name, formula; values: bound as the array of the one TABLE(?), or null */
	private List<String[]> query(String sql, String values) throws ServiceException {
		List<String[]> rows = new ArrayList<String[]>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = dbPool.getConnection();
			pstmt = conn.prepareStatement(sql);
			// With null, no parameter is bound, so sql must then contain no placeholder.
			if (values != null) {
				pstmt.setArray(1, DbFun.sqlOverLongCondition(values, conn));
			}
			rs = pstmt.executeQuery();
			while (rs.next()) {
				// Callers depend on this order: index 0 is the code, 1 the name, 2 the formula.
				rows.add(new String[] { rs.getString("C_ALGO_CODE"), rs.getString("C_ALGO_NAME"),
						DbFun.getClobValue(rs, "C_ALGO_FORMULA") });
			}
			return rows;
		} catch (Exception ex) {
			throw new ServiceException("查询算法失败：" + ex.getMessage(), ex);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pstmt);
			dbPool.releaseConnection(conn);
		}
	}
}
