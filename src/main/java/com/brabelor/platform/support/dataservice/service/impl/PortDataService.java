/*
 * Reads and inserts portfolios in T_P_AB_PORT. Every read starts from the shared SELECT, appends
 * AND conditions and the ORDER BY, and runs through query, which binds each value as a plain
 * string or, when its placeholder sits inside TABLE(...), as an array of comma-separated codes;
 * toPort then maps each row. Lookups by one code return the first matching row or null, and the
 * code-to-name maps use the short name.
 */
package com.brabelor.platform.support.dataservice.service.impl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.mvc.returninfo.ReturnInfoGenerator;
import com.brabelor.mvc.service.ServiceAssistance;
import com.brabelor.platform.support.dataservice.service.IPortDataService;

/**
 * 组合数据服务：读写组合表T_P_AB_PORT，查询只取已审核（N_CHECK_STATE = 1）的组合。
 */
public class PortDataService implements IPortDataService {

	/**
	 * Ends in a space and already carries a WHERE, so every caller appends its conditions starting
	 * with AND.
	 */
	private static final String SELECT = "SELECT P.C_IDEN, P.C_PORT_CODE, P.C_PORT_NAME, P.C_PORT_NAME_ST, P.C_ASS_CODE,"
			+ " P.C_DAT_CODE, P.C_DAT_CLS, P.C_DC_CODE, P.D_BUILD, P.D_CLOSE, P.D_CLEAR, P.C_DESC, P.C_DV_PORT_CODE,"
			+ " P.C_PORT_CODE_P, P.C_HDAY_CODE, P.C_DV_PROD_STATE, P.N_CHECK_STATE FROM T_P_AB_PORT P"
			+ " WHERE P.N_CHECK_STATE = 1 ";

	private static final String ORDER = " ORDER BY P.C_PORT_CODE";

	/** 可作查询条件的列（getPortInfoList / queryByCondition的参数名，可带ARRAY_前缀，值以逗号分隔） */
	private static final List<String> CONDITION_COLUMNS = Arrays.asList("C_PORT_CODE", "C_PORT_CODE_P",
			"C_DV_PORT_CODE", "C_DAT_CODE", "C_DAT_CLS", "C_ASS_CODE", "C_DC_CODE", "C_HDAY_CODE", "C_DV_PROD_STATE");

	/** 组合的菜单（列表头） */
	private static final String MENU_ID = "portfolio";

	/**
	 * Taken from the pool registered for UcoActivator; each method borrows one connection per
	 * statement and releases it in finally.
	 */
	private final DbPool dbPool;

	public PortDataService() {
		this.dbPool = YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class);
	}

	@Override
	public HashMap<String, String> getKeyConvertMap() throws ServiceException {
		// Maps code to the short name C_PORT_NAME_ST, not the full name.
		return toConvertMap(query(SELECT + ORDER));
	}

	@Override
	public HashMap<String, String> getKeyConvertMap(List<String> keys) throws ServiceException {
		// The codes are joined with commas into the single value bound inside TABLE(?), so one
		// placeholder serves any number of keys.
		return toConvertMap(query(SELECT + "AND P.C_PORT_CODE IN (SELECT * FROM TABLE(?))" + ORDER, String.join(",", keys)));
	}

	@SuppressWarnings("unchecked")
	@Override
	public <K extends BasePojo> List<K> getDataList() throws ServiceException {
		return (List<K>) query(SELECT + ORDER);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <K extends BasePojo> K getDataByCode(String dataCode) throws ServiceException {
		// Same lookup as getPojoByCode; the cast is unchecked, so K must be Port or a supertype of
		// it.
		return (K) getPortInfo(dataCode);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <K extends BasePojo> List<K> getDataListByTypes(String[] types) throws ServiceException {
		return (List<K>) query(SELECT + "AND P.C_DV_PORT_CODE IN (SELECT * FROM TABLE(?))" + ORDER, String.join(",", types));
	}

	@Override
	public QueryRes getDataListRes() throws ServiceException {
		return toQueryRes(query(SELECT + ORDER));
	}

	@Override
	public QueryRes getQueryResByTypes(String[] types) throws ServiceException {
		return toQueryRes(getDataListByTypes(types));
	}

	@SuppressWarnings("unchecked")
	@Override
	public <K extends BasePojo> List<K> getDataListByKeys(String[] keys) throws ServiceException {
		return (List<K>) query(SELECT + "AND P.C_PORT_CODE IN (SELECT * FROM TABLE(?))" + ORDER, String.join(",", keys));
	}

	@Override
	public QueryRes getQueryResByKeys(String[] keys) throws ServiceException {
		return toQueryRes(getDataListByKeys(keys));
	}

	/**
	 * Wraps rows for list display: the menu id and the header keys come from the fixed portfolio
	 * menu, so every QueryRes this class returns shares one column layout.
	 */
	private static QueryRes toQueryRes(List<? extends BasePojo> list) {
		QueryRes res = new QueryRes();
		res.setDataList(list);
		res.setMenuId(MENU_ID);
		res.setHeadKeyList(ServiceAssistance.getListHead(MENU_ID, UcoActivator.class));
		return res;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <K extends BasePojo> K getPojoByCode(String pojoCode) throws ServiceException {
		return (K) getPortInfo(pojoCode);
	}

	@Override
	public Port getPortInfo(String portCode) throws ServiceException {
		List<Port> list = query(SELECT + "AND P.C_PORT_CODE = ?" + ORDER, portCode);
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public List<Port> getPortInfoList(HashMap<String, Object> paraMap) throws ServiceException {
		// Each usable entry adds its condition and its value in the same pass, so placeholders and
		// values stay in step whatever order the HashMap iterates in.
		StringBuilder sql = new StringBuilder(SELECT);
		List<Object> values = new ArrayList<Object>();
		for (Map.Entry<String, Object> para : paraMap.entrySet()) {
			// An ARRAY_ prefix (six characters) is stripped, so ARRAY_C_PORT_CODE and C_PORT_CODE
			// filter the same column; if both are given, the two conditions are ANDed.
			String column = para.getKey().startsWith("ARRAY_") ? para.getKey().substring(6) : para.getKey();
			// Keys outside CONDITION_COLUMNS and null values are skipped, so only listed column
			// names ever reach the SQL text.
			if (!CONDITION_COLUMNS.contains(column) || para.getValue() == null) {
				continue;
			}
			sql.append("AND P.").append(column).append(" IN (SELECT * FROM TABLE(?)) ");
			// Any value becomes its string form, so a single code or a comma list both work; for
			// example {"ARRAY_C_DV_PORT_CODE": "X,Y", "other": 1} gives one condition on
			// C_DV_PORT_CODE bound with "X,Y".
			values.add(String.valueOf(para.getValue()));
		}
		sql.append(ORDER);
		return query(sql.toString(), values.toArray());
	}

	@Override
	public List<Port> queryByCondition(HashMap<String, Object> paraMap) throws ServiceException {
		return getPortInfoList(paraMap);
	}

	@Override
	public List<Port> getPortByUserAndPost(String userCode, String postCode) throws ServiceException {
		// EXISTS keeps each portfolio once, however many approved relation rows link it to the
		// user and post.
		return query(SELECT + "AND EXISTS (SELECT 1 FROM T_S_USER_RELA R WHERE R.C_PORT_CODE = P.C_PORT_CODE"
				+ " AND R.C_USER_CODE = ? AND R.C_POST_CODE = ? AND R.N_CHECK_STATE = 1)" + ORDER, userCode, postCode);
	}

	@Override
	public String insert(Port pojo) throws ServiceException {
		Connection conn = null;
		PreparedStatement pstmt = null;
		try {
			conn = dbPool.getConnection();
			// C_IDEN comes from the sequence SEQU_P_AB_PORT; the other 20 columns take the
			// placeholders in listed order, matched by the running index i, so a new column must
			// go in at the same position in both the column list and the setter sequence.
			pstmt = conn.prepareStatement("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, C_PORT_NAME_ST,"
					+ " C_ASS_CODE, C_DAT_CODE, C_DAT_CLS, C_DC_CODE, D_BUILD, D_CLOSE, D_CLEAR, C_DESC, C_DV_PORT_CODE,"
					+ " C_PORT_CODE_P, C_HDAY_CODE, C_DV_PROD_STATE, N_CHECK_STATE, C_UPDATE_BY, C_UPDATE_TIME, C_CHECK_BY,"
					+ " C_CHECK_TIME) VALUES (SEQU_P_AB_PORT.NEXTVAL, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
			int i = 1;
			pstmt.setString(i++, pojo.getC_PORT_CODE());
			pstmt.setString(i++, pojo.getC_PORT_NAME());
			pstmt.setString(i++, pojo.getC_PORT_NAME_ST());
			pstmt.setString(i++, pojo.getC_ASS_CODE());
			pstmt.setString(i++, pojo.getC_DAT_CODE());
			pstmt.setString(i++, pojo.getC_DAT_CLS());
			pstmt.setString(i++, pojo.getC_DC_CODE());
			// Build and close dates arrive as text and go through toSqlDate, while the clear date
			// is passed straight to DbFun.sqlDate.
			pstmt.setDate(i++, toSqlDate(pojo.getD_BUILD()));
			pstmt.setDate(i++, toSqlDate(pojo.getD_CLOSE()));
			pstmt.setDate(i++, DbFun.sqlDate(pojo.getD_CLEAR()));
			pstmt.setString(i++, pojo.getC_DESC());
			pstmt.setString(i++, pojo.getC_DV_PORT_CODE());
			pstmt.setString(i++, pojo.getC_PORT_CODE_P());
			pstmt.setString(i++, pojo.getC_HDAY_CODE());
			pstmt.setString(i++, pojo.getC_DV_PROD_STATE());
			pstmt.setInt(i++, pojo.getAuditState());
			pstmt.setString(i++, pojo.getModifier());
			pstmt.setString(i++, pojo.getModifyDate());
			pstmt.setString(i++, pojo.getOperator());
			pstmt.setString(i++, pojo.getAuditDate());
			pstmt.executeUpdate();
			List<String> cidenList = new ArrayList<String>();
			cidenList.add(pojo.getC_PORT_CODE());
			return ReturnInfoGenerator.getSaveOKStr("portfolio", cidenList);
		} catch (Exception ex) {
			// Any failure names the portfolio code in the ServiceException; the statement and
			// connection are still released in finally.
			throw new ServiceException("保存组合" + pojo.getC_PORT_CODE() + "失败：" + ex.getMessage(), ex);
		} finally {
			DbFun.closeStatementFinal(pstmt);
			dbPool.releaseConnection(conn);
		}
	}

	/** yyyy-MM-dd; empty or blank is no date */
	private static java.sql.Date toSqlDate(String date) throws Exception {
		if (date == null || date.trim().length() == 0) {
			return null;
		}
		return DbFun.sqlDate(YssFun.toDate(date.trim()));
	}

	private static HashMap<String, String> toConvertMap(List<Port> list) {
		HashMap<String, String> map = new HashMap<String, String>();
		for (Port port : list) {
			map.put(port.getC_PORT_CODE(), port.getC_PORT_NAME_ST());
		}
		return map;
	}

	/**
	 * Runs sql with its "?" bound in order: a value read through "TABLE(?)" is bound as the array of
	 * its comma-separated parts, any other as a string.
	 */
	private List<Port> query(String sql, Object... values) throws ServiceException {
		List<Port> list = new ArrayList<Port>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = dbPool.getConnection();
			pstmt = conn.prepareStatement(sql);
			// rest is the SQL left after the last placeholder handled, so each value pairs with
			// the next "?" and is checked for a directly preceding TABLE(; the "IN (SELECT * FROM
			// TABLE(?))" of getPortInfoList binds as an array, while the two "= ?" of
			// getPortByUserAndPost bind as strings.
			String rest = sql;
			for (int i = 0; i < values.length; i++) {
				// There must be a "?" for every value: with too few, indexOf gives -1, substring
				// throws, and the call fails as a ServiceException.
				int at = rest.indexOf('?');
				boolean asArray = rest.substring(0, at).endsWith("TABLE(");
				rest = rest.substring(at + 1);
				if (asArray) {
					pstmt.setArray(i + 1, DbFun.sqlOverLongCondition(String.valueOf(values[i]), conn));
				} else {
					pstmt.setString(i + 1, String.valueOf(values[i]));
				}
			}
			rs = pstmt.executeQuery();
			while (rs.next()) {
				list.add(toPort(rs));
			}
			return list;
		} catch (Exception ex) {
			throw new ServiceException("查询组合失败：" + ex.getMessage(), ex);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pstmt);
			dbPool.releaseConnection(conn);
		}
	}

	private static Port toPort(ResultSet rs) throws Exception {
		Port port = new Port();
		port.setId(rs.getString("C_IDEN"));
		port.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
		port.setC_PORT_NAME(rs.getString("C_PORT_NAME"));
		port.setC_PORT_NAME_ST(rs.getString("C_PORT_NAME_ST"));
		port.setC_ASS_CODE(rs.getString("C_ASS_CODE"));
		port.setC_DAT_CODE(rs.getString("C_DAT_CODE"));
		port.setC_DAT_CLS(rs.getString("C_DAT_CLS"));
		port.setC_DC_CODE(rs.getString("C_DC_CODE"));
		port.setD_BUILD(YssFun.formatDate(rs.getDate("D_BUILD")));
		port.setD_CLOSE(YssFun.formatDate(rs.getDate("D_CLOSE")));
		// Build and close dates become text through YssFun.formatDate, while the clear date keeps
		// its java.sql.Date, matching how insert converts them.
		port.setD_CLEAR(rs.getDate("D_CLEAR"));
		port.setC_DESC(rs.getString("C_DESC"));
		port.setC_DV_PORT_CODE(rs.getString("C_DV_PORT_CODE"));
		port.setC_PORT_CODE_P(rs.getString("C_PORT_CODE_P"));
		port.setC_HDAY_CODE(rs.getString("C_HDAY_CODE"));
		port.setC_DV_PROD_STATE(rs.getString("C_DV_PROD_STATE"));
		port.setAuditState(rs.getInt("N_CHECK_STATE"));
		return port;
	}
}
