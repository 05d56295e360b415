/*
 * Reads and maintains operational parameters: templates come from the V_S_DSP_PARA view, and
 * per-portfolio values are kept in T_P_AO_PARAMS. Most queries follow one pattern. They open a
 * connection, get SQL from a CoParamSqlBuilder or build it inline, and bind placeholders in a
 * fixed positional order. Each row is then mapped onto OperationalParam or OperationalParamQuery,
 * and the result set, statement and connection are released in finally. Code values get display
 * names through convertName, which fills a per-call cache of lookup maps keyed by data-source
 * type. Save, delete and audit methods run their statements on one connection with auto-commit off
 * and commit once after the whole list has been processed.
 */
package com.brabelor.para.bi.coparam.dao;

import com.brabelor.ams.aval.support.service.IAlgoDataService;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.common.co.AuditableParamPojo;
import com.brabelor.framework.api.common.co.BaseBean;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.IEffectivable;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.common.co.ParamPojo;
import com.brabelor.framework.api.common.co.SafeData;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.dataservice.IKeyConvertDataService;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.exception.InvalidParametersException;
import com.brabelor.framework.api.exception.YssRuntimeException;
import com.brabelor.framework.api.mvc.AutoDateProc;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.para.bi.coparam.pojo.OperationalParam;
import com.brabelor.para.bi.coparam.pojo.OperationalParamQuery;
import com.brabelor.platform.support.dataservice.service.IPortDataService;
import com.brabelor.platform.support.dataservice.service.IVocDataService;
import com.brabelor.uco.clear.api.IBaseServiceFactory;
import com.brabelor.uco.clear.api.ServiceFactoryUtil;
import com.brabelor.uco.clear.api.common.ITempTableFactory;
import com.brabelor.uco.clear.api.common.ITempTableService;

import dataservice.service.IDtTdModeDataService;
import dataservice.service.IReportDataService;

import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Module Name: 清算综合参数
 */
public class CoParamDao extends GeneralDao {

	/**
	 * Serves both as a paraMap key and as a result-set column label. The query methods remove it
	 * from paraMap before calling getParaName, so it is never treated as an ordinary filter name.
	 */
	protected final String _KeyDspClass = "C_DSP_CLASS";

	/**
	 * Stays null until setSafeData is called. It is passed to getQuerySql and getQueryConditionSql
	 * by the paged, count and condition queries, so set it before calling those.
	 */
	private SafeData safeData = null;

	public CoParamDao(DbPool dbPool, SQLBuilder sqlbuilder) {
		super(dbPool, sqlbuilder);
	}

	public void setSafeData(SafeData safeData) {
		this.safeData = safeData;
	}

	/**
	 * 分页查询
	 * 
	 * @param paraMap
	 *            参数
	 * @param page
	 *            分页信息
	 * @param clazz
	 *            pojo对象
	 * @return
	 * @see com.brabelor.framework.api.mvc.dao.GeneralDao#queryByConditionPage(java.util.HashMap,
	 *      com.brabelor.framework.api.common.co.PageInation, java.lang.Class)
	 */
	@Override
	public List<BasePojo> queryByConditionPage(HashMap<String, Object> paraMap, PageInation page, Class<?> clazz) {
		// Per-call cache filled lazily by convertName: data-source type maps to a code-to-name
		// map. Each lookup service is therefore asked at most once per query, however many rows
		// share that type. The finally block clears it.
		HashMap<String, HashMap<String, String>> convertMaps = new HashMap<String, HashMap<String, String>>();
		List<BasePojo> pojoList = new ArrayList<BasePojo>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		CoParamSqlBuilder sqlbuilder = new CoParamSqlBuilder();
		List<String> paramNameList = null;
		String dspClass = "";
		// Date columns are formatted with this pattern and parsed back. This turns the
		// java.sql.Date from the result set into a plain java.util.Date at second precision before
		// it is stored on the pojo.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		HashMap<String, String> paramConventMap = new HashMap<String, String>();
		String funCode = "";
		String sign = "";
		try {
			// Maps every parameter code to its C_DSP_NAME. The mapping loop uses it to replace a
			// row's C_REF_CODE with the referenced parameter's name, and it gives null when the
			// code is not in the map. It is loaded on its own connection before any branch is
			// chosen.
			paramConventMap = this.getParamCodeConvertMap();
			// Template mode returns definitions from V_S_DSP_PARA only, with no portfolio values.
			// The keys TEMPLATE, C_DSP_CLASS, FUN_CODE and SearchAll are removed from the caller's
			// map, so paraMap is changed as a side effect.
			if (paraMap.containsKey("TEMPLATE")) {
				paraMap.remove("TEMPLATE");
				conn = loadNewConnection();
				paramNameList = this.getParaName(paraMap);
				dspClass = (String) paraMap.get(_KeyDspClass);
				paraMap.remove(_KeyDspClass);
				paraMap.remove("FUN_CODE");
				paraMap.remove("SearchAll");
				// Optional filters are appended in a fixed order: parameter type, code, group
				// name. The bind calls that follow test the same keys in the same order, because
				// JDBC indices are positional. Example: with C_DSP_CODE and C_DSP_GROUP_NAME
				// present, the SQL has three placeholders, bound as dspClass at 1, code at 2 and
				// group name at 3.
				StringBuffer buf = new StringBuffer(" select * from V_S_DSP_PARA p where p.C_DSP_CLASS= ? ");
				if (paraMap.containsKey("C_DSP_PARAM_TYPE"))
					buf.append("  and p.C_DSP_CLS_FIRST_NAME=? ");
				if (paraMap.containsKey("C_DSP_CODE"))
					buf.append(" and p.C_DSP_CODE=? ");
				if (paraMap.containsKey("C_DSP_GROUP_NAME"))
					buf.append(" and p.C_DSP_GROUP_NAME=? ");
				// Paging wraps the finished statement, after every filter has been appended, so
				// the page is cut from the filtered rows.
				sql = this.buildPagingSql(buf.toString(), page);
				pstmt = conn.prepareStatement(sql);
				logger.debug(sql);
				int index = 1;
				pstmt.setString(index++, dspClass);
				if (paraMap.containsKey("C_DSP_PARAM_TYPE")) {
					pstmt.setString(index++, String.valueOf(paraMap.get("C_DSP_PARAM_TYPE")));
				}
				if (paraMap.containsKey("C_DSP_CODE")) {
					pstmt.setString(index++, String.valueOf(paraMap.get("C_DSP_CODE")));
				}
				if (paraMap.containsKey("C_DSP_GROUP_NAME")) {
					buf.append(" and p.C_DSP_GROUP_NAME=? ");
					pstmt.setString(index++, String.valueOf(paraMap.get("C_DSP_GROUP_NAME")));
				}
				rs = pstmt.executeQuery();
				while (rs.next()) {
					// Template rows get a fixed audit state of 1 and only the platform value plus
					// its display name; no portfolio fields are filled. The column labels
					// C_DV_PlAT_VALUE and C_DS_TPYE are read exactly as written, here and
					// throughout the class.
					OperationalParamQuery t = new OperationalParamQuery();
					t.setC_DSP_GROUP_NAME(this.checkNull(rs.getString("C_DSP_GROUP_NAME")));
					t.setC_DSP_NAME(rs.getString("C_DSP_NAME"));
					t.setC_DESC(rs.getString("C_DESC"));
					t.setC_DSP_CODE(rs.getString("C_DSP_CODE"));
					t.setC_DV_PLAT_VALUE(this.checkNull(rs.getString("C_DV_PlAT_VALUE")));
					t.setC_DS_TYPE(rs.getString("C_DS_TPYE"));
					t.setC_PLAT_VALUE_NAME(this.convertName(rs.getString("C_DS_TPYE"), t.getC_DV_PLAT_VALUE(), convertMaps));
					t.setC_DSP_VALUE_TYPE(rs.getString("C_DSP_VALUE_TYPE"));
					t.setC_DAT_CODE(rs.getString("C_DAT_CODE"));
					t.setC_DV_TYPE(rs.getString("C_DV_TYPE"));
					t.setAuditState(1);
					pojoList.add(t);
				}
				return pojoList;
			} else {
				// Two paths below share one row-mapping loop. Without the "indexmanage" key, the
				// general builder query runs with port arrays and arbitrary filters. With it, sign
				// is set to CPZB and a port-code-based query runs instead.
				if (!paraMap.containsKey("indexmanage")) {
					// dspClass and paramtype are read before any removal. C_DSP_PARAM_TYPE itself
					// is left in paraMap, so getParaName puts it in the name list, and the bind
					// steps below test the list for it.
					dspClass = (String) paraMap.get(_KeyDspClass);
					String paramtype = (String) paraMap.get("C_DSP_PARAM_TYPE");
					paraMap.remove(_KeyDspClass);
					// FUN_CODE is taken out so it is not bound as a filter. A non-empty value
					// later switches the mapping loop into the mode that drops PORT_PARAM_CUSTOM
					// rows.
					if (paraMap.containsKey("FUN_CODE")) {
						funCode = (String) paraMap.get("FUN_CODE");
						paraMap.remove("FUN_CODE");
					}
					paramNameList = this.getParaName(paraMap);
					conn = loadNewConnection();
					String gjsx = "";
					sql = sqlbuilder.getQuerySql(paramNameList, this.safeData);
					// 判断界面是否有关键属性输入
					if (paraMap.containsKey("GJSX") && !(StringUtil.IsNullOrEmptyT(String.valueOf(paraMap.get("GJSX"))))) {
						// Precondition: when GJSX has a value, the builder's SQL must contain a
						// "$" marker. The first "$" is replaced by the GJSX text. GJSX is then
						// removed from both paraMap and the name list so it is not bound again.
						// Without a marker, indexOf returns -1 and substring throws, which
						// surfaces as DataAccessException.
						int i = sql.indexOf("$");
						gjsx = String.valueOf(paraMap.get("GJSX"));
						sql = sql.substring(0, i) + String.valueOf(paraMap.get("GJSX")) + sql.substring(i + 1, sql.length());
						paraMap.remove("GJSX");
						paramNameList.remove("GJSX");
					}
					// getGroupSql receives the GJSX text as well, or an empty string when none was
					// given.
					sql = sqlbuilder.getGroupSql(sql, paraMap, dspClass, gjsx);
					sql = this.buildPagingSql(sql, page);
					pstmt = conn.prepareStatement(sql);
					logger.debug(sql);
					// If the key is absent, String.valueOf yields the text "null", which is passed
					// on as is. An empty string is replaced by a single space before it is turned
					// into a database array.
					String portCodes = String.valueOf(paraMap.get("ARRAY_C_PORT_CODE"));
					portCodes = "".equals(portCodes) ? " " : portCodes;
					Array portArray = OraDbTool.newInstance().sqlOverLongCondition(portCodes, conn);
					// Fixed bind order: port array, dspClass, optional type, port array, dspClass,
					// optional type, port array. Then come the remaining names, the optional
					// C_DSP_PARAM_CLASS array, and the port array twice. Example: for filters
					// C_DSP_PARAM_TYPE and C_DSP_CODE, indices run 1 port, 2 class, 3 type, 4
					// port, 5 class, 6 type, 7 port, 8 code, 9 port, 10 port.
					int index = 1;
					pstmt.setArray(index++, portArray);
					pstmt.setString(index++, dspClass);
					if (paramNameList.contains("C_DSP_PARAM_TYPE")) {// 过滤参数类型
						pstmt.setString(index++, paramtype);
					}
					pstmt.setArray(index++, portArray);
					pstmt.setString(index++, dspClass);
					if (paramNameList.contains("C_DSP_PARAM_TYPE")) {// 过滤参数类型
						pstmt.setString(index++, paramtype);
					}
					pstmt.setArray(index++, portArray);// C_PORT_CODE=ARRAY_C_PORT_CODE
					Object paraValue = null;
					// The type has already been bound twice, so it is dropped from the list to
					// keep the loop from binding it again. The loop binds in the list's own order,
					// which is the HashMap iteration order from getParaName; getQuerySql received
					// that same list.
					paramNameList.remove("C_DSP_PARAM_TYPE");
					for (String str : paramNameList) {
						// The parameter class is skipped here and bound as an array after the
						// loop, just before the two closing port arrays.
						if (str.equals("C_DSP_PARAM_CLASS")) {
							continue;
						}
						// getParaName already drops keys starting with ARRAY_, so this test mainly
						// catches names ending in _ARRAY. Their values are split into a database
						// array with sqlOverLongCondition.
						if (str.startsWith("ARRAY_") || str.endsWith("_ARRAY")) {
							pstmt.setArray(index++, OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(paraMap.get(str)), conn));
						} else {
							paraValue = paraMap.get(str);
							// Names starting with D_ are bound as SQL dates: the value's text goes
							// through YssFun.toDate and is then wrapped as java.sql.Date.
							if (Date.class.equals(paraValue) || str.startsWith("D_")) {
								if (!Date.class.equals(paraValue)) {
									paraValue = YssFun.toDate(paraValue.toString());
								}
								java.sql.Date dateValue = new java.sql.Date(((Date) paraValue).getTime());
								pstmt.setDate(index++, dateValue);
							} else {
								// Every other filter is bound as its toString text. A null value
								// in paraMap throws NullPointerException here, which is reported
								// as a DataAccessException.
								pstmt.setString(index++, paraMap.get(str).toString());
							}
						}
					}
					// Both the contains test and the removal come after the loop. The list still
					// holds C_DSP_PARAM_CLASS at this point, so the array is bound exactly once,
					// in the slot after all ordinary filters.
					if (paramNameList.contains("C_DSP_PARAM_CLASS")) {
						Array paramClassArray = OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(paraMap.get("C_DSP_PARAM_CLASS")), conn);
						pstmt.setArray(index++, paramClassArray);
					}
					paramNameList.remove("C_DSP_PARAM_CLASS");
					pstmt.setArray(index++, portArray);// C_PORT_CODE=ARRAY_C_PORT_CODE
					pstmt.setArray(index++, portArray);// C_PORT_CODE=ARRAY_C_PORT_CODE
				} else {
					// In this mode, sign is CPZB, which keeps the mapping loop from reading
					// c_port_name. Port and class codes are bound as plain strings here rather
					// than as the shared port array.
					sign = "CPZB";
					conn = loadNewConnection();
					paramNameList = this.getParaName(paraMap);
					dspClass = String.valueOf(paraMap.get(_KeyDspClass));
					String portCode = String.valueOf(paraMap.get("ARRAY_C_PORT_CODE"));
					// portClsCode is null when the key is missing or its value is null. A blank
					// value is treated like null by the tests below, so no placeholder is bound
					// for it. getQuerySql receives the same value, so the SQL text and the binds
					// agree.
					String portClsCode = paraMap.get("ARRAY_C_PORT_CLS_CODE") == null ? null : String.valueOf(paraMap.get("ARRAY_C_PORT_CLS_CODE"));
					// 获取参数编码转化Array
					Array dspArray = OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(paraMap.get("ARRAY_C_DSP_CODE")), conn);
					sql = sqlbuilder.getQuerySql(paramNameList, portCode, portClsCode);
					sql = this.buildPagingSql(sql, page);
					pstmt = conn.prepareStatement(sql);
					logger.debug(sql);
					// Bind order: class, port, optional class code, code array. Unless
					// SearchUnAudit is present, a second block follows: class, class, port,
					// optional class code, code array, code array. Example with a class code and
					// no SearchUnAudit: ten parameters. Without a class code: eight.
					int index = 1;
					pstmt.setString(index++, dspClass);
					pstmt.setString(index++, portCode);
					if (!StringUtil.IsNullOrEmpty(portClsCode) && !"".equals(portClsCode.trim()))
						pstmt.setString(index++, portClsCode);
					pstmt.setArray(index++, dspArray);
					// SearchUnAudit is a key in paraMap that getParaName copies into the name
					// list. Its presence removes the second set of binds, so the builder must
					// leave out the matching part of the SQL.
					if (!paramNameList.contains("SearchUnAudit")) {
						pstmt.setString(index++, dspClass);
						pstmt.setString(index++, dspClass);
						pstmt.setString(index++, portCode);
						if (!StringUtil.IsNullOrEmpty(portClsCode) && !"".equals(portClsCode.trim()))
							pstmt.setString(index++, portClsCode);
						pstmt.setArray(index++, dspArray);
						pstmt.setArray(index++, dspArray);
					}
				}
				// Shared mapping for both non-template paths. The funCode and sign values chosen
				// above decide which rows are kept and which columns are read.
				rs = pstmt.executeQuery();
				while (rs.next()) {
					OperationalParamQuery t = new OperationalParamQuery();
					String c_param_type = rs.getString("c_param_type");
					// With FUN_CODE set, rows whose c_param_type is PORT_PARAM_CUSTOM fall through
					// to the next test. That test is false because funCode is not empty, so the
					// row is dropped. Example: funCode "F" and types TEMPLATE_PARAME and
					// PORT_PARAM_CUSTOM give one pojo. With no FUN_CODE, the second block maps
					// every row.
					if (!StringUtil.IsNullOrEmptyT(funCode) && !"PORT_PARAM_CUSTOM".equals(c_param_type)) {
						t.setC_PARAM_TYPE(c_param_type);
						t.setAuditDate(rs.getString("C_CHECK_TIME"));
						t.setAuditState(rs.getInt("N_CHECK_STATE"));
						t.setC_DAT_CODE(this.checkNull(rs.getString("C_DAT_CODE")));
						t.setC_DESC(this.checkNull(rs.getString("C_DESC")));
						t.setC_DS_TYPE(this.checkNull(rs.getString("C_DS_TPYE")));
						t.setC_DSG_CODE(this.checkNull(rs.getString("C_DSG_CODE")));
						t.setC_DSG_NAME(this.checkNull(rs.getString("C_DSG_NAME")));
						t.setC_DSP_CLASS(this.checkNull(rs.getString(_KeyDspClass)));
						t.setC_DSP_CODE(this.checkNull(rs.getString("C_DSP_CODE")));
						t.setC_DSP_GROUP_CODE(this.checkNull(rs.getString("C_DSP_GROUP_CODE")));
						t.setC_DSP_GROUP_NAME(this.checkNull(rs.getString("C_DSP_GROUP_NAME")));
						t.setC_DSP_NAME(this.checkNull(rs.getString("C_DSP_NAME")));
						t.setC_DSP_VALUE_TYPE(this.checkNull(rs.getString("C_DSP_VALUE_TYPE")));
						t.setC_DV_PARAMS_VALUE(this.checkNull(rs.getString("C_DV_PARAMS_VALUE")));
						t.setC_DV_PLAT_VALUE(this.checkNull(rs.getString("C_DV_PlAT_VALUE")));
						t.setC_DV_TYPE(this.checkNull(rs.getString("C_DV_TYPE")));
						t.setC_PORT_CODE(this.checkNull(rs.getString("C_PORT_CODE")));
						t.setC_PORT_CLS_CODE(rs.getString("C_PORT_CLS_CODE"));
						// A null D_END or D_BEGIN makes format throw, and the query fails with
						// DataAccessException.
						t.setEndUseDate(sdf.parse(sdf.format(rs.getDate("D_END"))));
						t.setId(this.checkNull(rs.getString("C_IDEN")));
						t.setModifier(this.checkNull(rs.getString("C_UPDATE_BY")));
						t.setModifyDate(rs.getString("C_UPDATE_TIME"));
						t.setOperator(this.checkNull(rs.getString("C_CHECK_BY")));
						t.setStartUseDate(sdf.parse(sdf.format(rs.getDate("D_BEGIN"))));
						t.setN_STATE(rs.getString("N_STATE"));
						// The three old fields keep the values as read from the database.
						// deleteByKey, unAuditById and auditById match rows on these old values,
						// not on fields the user may have edited.
						t.setC_BEGIN_OLD(YssFun.formatDate(rs.getDate("D_BEGIN")));
						t.setC_DSP_OLD_CODE(rs.getString("C_DSP_CODE"));
						t.setC_PORT_OLD_CODE(rs.getString("C_PORT_CODE"));
						// UNLOCKCLLIST values are "|"-separated codes named from T_C_IC_DETAIL
						// rather than from the data-source cache. The map is fetched again, on its
						// own connection, for each such row.
						if ("UNLOCKCLLIST".equals(t.getC_DSP_CODE())) {
							HashMap<String, String> ClNameMapList = this.getCNnameByCode();
							t.setC_PARAMS_VALUE_NAME(this.convertNameForClList(t.getC_DV_PARAMS_VALUE(), ClNameMapList));// 增加名称字段
							t.setC_PLAT_VALUE_NAME(this.convertNameForClList(t.getC_DV_PLAT_VALUE(), ClNameMapList));
						} else {
							t.setC_PARAMS_VALUE_NAME(this.convertName(rs.getString("C_DS_TPYE"), t.getC_DV_PARAMS_VALUE(), convertMaps));// 增加名称字段
							t.setC_PLAT_VALUE_NAME(this.convertName(rs.getString("C_DS_TPYE"), t.getC_DV_PLAT_VALUE(), convertMaps));
						}
						// The reference code is replaced by the referenced parameter's name from
						// paramConventMap. A code missing from the map gives null.
						t.setC_REF_CODE(paramConventMap.get(rs.getString("C_REF_CODE")));
						t.setC_REF_VALUE(rs.getString("C_REF_VALUE"));
						// c_port_name is read only when sign is empty, which means only outside
						// the indexmanage path.
						if (StringUtil.IsNullOrEmptyT(sign))
							t.setC_PORT_NAME(rs.getString("c_port_name"));
						// "false" marks the pojo as an existing row. updateById then deletes and
						// re-inserts it instead of calling insert.
						t.setC_IS_ADD("false");
						pojoList.add(t);
						continue;
					}
					// Reached only when funCode is empty. The fields are mapped exactly as in the
					// block above, and every row is kept whatever its parameter type.
					if (StringUtil.IsNullOrEmptyT(funCode)) {
						t.setC_PARAM_TYPE(c_param_type);
						t.setAuditDate(rs.getString("C_CHECK_TIME"));
						t.setAuditState(rs.getInt("N_CHECK_STATE"));
						t.setC_DAT_CODE(this.checkNull(rs.getString("C_DAT_CODE")));
						t.setC_DESC(this.checkNull(rs.getString("C_DESC")));
						t.setC_DS_TYPE(this.checkNull(rs.getString("C_DS_TPYE")));
						t.setC_DSG_CODE(this.checkNull(rs.getString("C_DSG_CODE")));
						t.setC_DSG_NAME(this.checkNull(rs.getString("C_DSG_NAME")));
						t.setC_DSP_CLASS(this.checkNull(rs.getString(_KeyDspClass)));
						t.setC_DSP_CODE(this.checkNull(rs.getString("C_DSP_CODE")));
						t.setC_DSP_GROUP_CODE(this.checkNull(rs.getString("C_DSP_GROUP_CODE")));
						t.setC_DSP_GROUP_NAME(this.checkNull(rs.getString("C_DSP_GROUP_NAME")));
						t.setC_DSP_NAME(this.checkNull(rs.getString("C_DSP_NAME")));
						t.setC_DSP_VALUE_TYPE(this.checkNull(rs.getString("C_DSP_VALUE_TYPE")));
						t.setC_DV_PARAMS_VALUE(this.checkNull(rs.getString("C_DV_PARAMS_VALUE")));
						t.setC_DV_PLAT_VALUE(this.checkNull(rs.getString("C_DV_PlAT_VALUE")));
						t.setC_DV_TYPE(this.checkNull(rs.getString("C_DV_TYPE")));
						t.setC_PORT_CODE(this.checkNull(rs.getString("C_PORT_CODE")));
						t.setC_PORT_CLS_CODE(rs.getString("C_PORT_CLS_CODE"));
						t.setEndUseDate(sdf.parse(sdf.format(rs.getDate("D_END"))));
						t.setId(this.checkNull(rs.getString("C_IDEN")));
						t.setModifier(this.checkNull(rs.getString("C_UPDATE_BY")));
						t.setModifyDate(rs.getString("C_UPDATE_TIME"));
						t.setOperator(this.checkNull(rs.getString("C_CHECK_BY")));
						t.setStartUseDate(sdf.parse(sdf.format(rs.getDate("D_BEGIN"))));
						t.setN_STATE(rs.getString("N_STATE"));
						t.setC_BEGIN_OLD(YssFun.formatDate(rs.getDate("D_BEGIN")));
						t.setC_DSP_OLD_CODE(rs.getString("C_DSP_CODE"));
						t.setC_PORT_OLD_CODE(rs.getString("C_PORT_CODE"));
						if ("UNLOCKCLLIST".equals(t.getC_DSP_CODE())) {
							HashMap<String, String> ClNameMapList = this.getCNnameByCode();
							t.setC_PARAMS_VALUE_NAME(this.convertNameForClList(t.getC_DV_PARAMS_VALUE(), ClNameMapList));// 增加名称字段
							t.setC_PLAT_VALUE_NAME(this.convertNameForClList(t.getC_DV_PLAT_VALUE(), ClNameMapList));
						} else {
							t.setC_PARAMS_VALUE_NAME(this.convertName(rs.getString("C_DS_TPYE"), t.getC_DV_PARAMS_VALUE(), convertMaps));// 增加名称字段
							t.setC_PLAT_VALUE_NAME(this.convertName(rs.getString("C_DS_TPYE"), t.getC_DV_PLAT_VALUE(), convertMaps));
						}
						t.setC_REF_CODE(paramConventMap.get(rs.getString("C_REF_CODE")));
						t.setC_REF_VALUE(rs.getString("C_REF_VALUE"));
						if (StringUtil.IsNullOrEmptyT(sign))
							t.setC_PORT_NAME(rs.getString("c_port_name"));
						t.setC_IS_ADD("false");
						pojoList.add(t);
					}
				}
				return pojoList;
			}
		} catch (Exception ex) {
			// Any failure, whether SQL, parsing or conversion, is wrapped in DataAccessException.
			// The cause's message follows the prefix.
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pstmt);
			this.releaseConnection(conn);
			// The per-call cache is emptied even when the query failed.
			convertMaps.clear();
			convertMaps = null;
		}
	}

	/**
	 * 根据条件查询
	 * 
	 * @param paraMap
	 *            参数
	 * @param clazz
	 *            pojo对象
	 * @return
	 * @see com.brabelor.framework.api.mvc.dao.GeneralDao#queryByCondition(java.util.HashMap,
	 *      java.lang.Class)
	 */
	@Override
	public List<BasePojo> queryByCondition(HashMap<String, Object> paraMap, Class<?> clazz) {
		List<BasePojo> pojoList = new ArrayList<BasePojo>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		ResultSetTools rsTools = null;
		try {
			// rsTools maps each row onto the requested class generically through setResultSet,
			// using this builder for column naming.
			CoParamSqlBuilder sqlbuilder = new CoParamSqlBuilder();
			rsTools = new ResultSetTools(this.dbNameResolver, sqlbuilder);
			List<String> paraNameList = this.getParaName(paraMap);
			conn = loadNewConnection();
			sql = sqlbuilder.getQueryConditionSql(paraNameList, this.safeData);
			pstmt = conn.prepareStatement(sql);
			// 把审核状态为空的字段去掉
			if (SqlUtil.isSearchTypeValueExists(paraNameList))
				paraNameList.remove(paraNameList.size() - 1);
			// Binding happens only when the condition SQL contains a placeholder. The five binds
			// are fixed and do not depend on paraNameList, and an empty port string becomes a
			// single space as in the paged query.
			if (sql.indexOf("?") > -1) {
				// getSelectSql takes the port array, the parameter class, the port array, the class and
				// the port array, as queryByConditionPage binds them
				String portCodes = String.valueOf(paraMap.get("ARRAY_C_PORT_CODE"));
				Array portArray = OraDbTool.newInstance().sqlOverLongCondition("".equals(portCodes) ? " " : portCodes, conn);
				String dspClass = String.valueOf(paraMap.get(_KeyDspClass));
				pstmt.setArray(1, portArray);
				pstmt.setString(2, dspClass);
				pstmt.setArray(3, portArray);
				pstmt.setString(4, dspClass);
				pstmt.setArray(5, portArray);
			}
			rs = pstmt.executeQuery();
			while (rs.next()) {
				// setResultSet is inherited from GeneralDao and builds one instance of clazz per
				// row.
				BasePojo t = this.setResultSet(rsTools, rs, clazz);
				pojoList.add(t);
			}
			return pojoList;
		} catch (Exception ex) {
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pstmt);
			this.releaseConnection(conn);
		}
	}

	/**
	 * Turns null into an empty string so most string fields on mapped pojos are never null. A few
	 * columns, such as C_PORT_CLS_CODE, are stored without it and can stay null. The delete and
	 * audit code tests for that with IsNullOrEmpty.
	 */
	private String checkNull(String value) {
		if (value == null)
			return "";
		else
			return value;
	}

	/**
	 * 查询数量
	 * 
	 * @param paraMap
	 *            参数
	 * @return
	 * @see com.brabelor.framework.api.mvc.dao.GeneralDao#queryByConditionCount(java.util.HashMap)
	 */

	@Override
	public int queryByConditionCount(HashMap<String, Object> paraMap) {
		// Mirrors queryByConditionPage branch by branch, with the same key removals and the same
		// bind order, but counts instead of paging. The template path reads column "num" and the
		// others read "CNT". Any change to the filters or binds in one method has to be made in
		// the other as well.
		CoParamSqlBuilder sqlbuilder = new CoParamSqlBuilder();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		int recCount = 0;
		String dspClass = "";
		String funCode = "";
		List<String> paramNameList = null;
		try {
			if (paraMap.containsKey("TEMPLATE")) {
				conn = loadNewConnection();
				paraMap.remove("TEMPLATE");
				paramNameList = this.getParaName(paraMap);
				dspClass = (String) paraMap.get(_KeyDspClass);
				paraMap.remove(_KeyDspClass);
				paraMap.remove("FUN_CODE");
				paraMap.remove("SearchAll");
				// Same optional filters, in the same order, as the template page query. The count
				// is taken straight from the view with no paging wrapper.
				StringBuffer buf = new StringBuffer(" select count(*) as num from V_S_DSP_PARA p where p.C_DSP_CLASS= ? ");
				if (paraMap.containsKey("C_DSP_PARAM_TYPE"))
					buf.append("  and p.C_DSP_CLS_FIRST_NAME=? ");
				if (paraMap.containsKey("C_DSP_CODE"))
					buf.append(" and p.C_DSP_CODE=? ");
				if (paraMap.containsKey("C_DSP_GROUP_NAME"))
					buf.append(" and p.C_DSP_GROUP_NAME=? ");
				pstmt = conn.prepareStatement(buf.toString());
				logger.debug(buf.toString());
				int index = 1;
				pstmt.setString(index++, dspClass);
				if (paraMap.containsKey("C_DSP_PARAM_TYPE")) {
					pstmt.setString(index++, String.valueOf(paraMap.get("C_DSP_PARAM_TYPE")));
				}
				if (paraMap.containsKey("C_DSP_CODE")) {
					pstmt.setString(index++, String.valueOf(paraMap.get("C_DSP_CODE")));
				}
				if (paraMap.containsKey("C_DSP_GROUP_NAME")) {
					buf.append(" and p.C_DSP_GROUP_NAME=? ");
					pstmt.setString(index++, String.valueOf(paraMap.get("C_DSP_GROUP_NAME")));
				}
				rs = pstmt.executeQuery();
				// The count query yields one row, so recCount ends up as that row's value. It
				// stays 0 if no row comes back.
				while (rs.next()) {
					recCount = rs.getInt("num");
				}
				return recCount;
			} else {
				if (!paraMap.containsKey("indexmanage")) {
					dspClass = (String) paraMap.get(_KeyDspClass);
					String paramtype = (String) paraMap.get("C_DSP_PARAM_TYPE");
					paraMap.remove(_KeyDspClass);
					if (paraMap.containsKey("FUN_CODE")) {
						funCode = (String) paraMap.get("FUN_CODE");
						paraMap.remove("FUN_CODE");
					}
					paramNameList = this.getParaName(paraMap);
					conn = loadNewConnection();
					String gjsx = "";
					sql = sqlbuilder.getQuerySql(paramNameList, this.safeData);
					// 判断界面是否有关键属性输入
					if (paraMap.containsKey("GJSX") && !(StringUtil.IsNullOrEmptyT(String.valueOf(paraMap.get("GJSX"))))) {
						int i = sql.indexOf("$");
						gjsx = String.valueOf(paraMap.get("GJSX"));
						// Same "$" substitution as the paged query. The SQL must contain the
						// marker whenever GJSX has a value.
						sql = sql.substring(0, i) + String.valueOf(paraMap.get("GJSX")) + sql.substring(i + 1, sql.length());
						paraMap.remove("GJSX");
						paramNameList.remove("GJSX");
					}
					sql = sqlbuilder.getGroupSql(sql, paraMap, dspClass, gjsx);
					// The grouped SQL is wrapped for counting with no paging step, so no page
					// placeholders need binding.
					sql = sqlbuilder.getQueryCountSql(sql);
					pstmt = conn.prepareStatement(sql);
					String portCodes = String.valueOf(paraMap.get("ARRAY_C_PORT_CODE"));
					portCodes = "".equals(portCodes) ? " " : portCodes;
					Array portArray = OraDbTool.newInstance().sqlOverLongCondition(portCodes, conn);
					// Bind sequence identical to the paged query: port, class, optional type,
					// port, class, optional type, port, remaining filters, optional parameter
					// class array, port, port.
					int index = 1;
					pstmt.setArray(index++, portArray);
					pstmt.setString(index++, dspClass);
					if (paramNameList.contains("C_DSP_PARAM_TYPE")) {// 过滤参数类型
						pstmt.setString(index++, paramtype);
					}
					pstmt.setArray(index++, portArray);
					pstmt.setString(index++, dspClass);
					if (paramNameList.contains("C_DSP_PARAM_TYPE")) {// 过滤参数类型
						pstmt.setString(index++, paramtype);
					}
					pstmt.setArray(index++, portArray);
					paramNameList.remove("C_DSP_PARAM_TYPE");
					Object paraValue = null;
					for (String str : paramNameList) {
						if (str.equals("C_DSP_PARAM_CLASS")) {
							continue;
						}
						if (str.startsWith("ARRAY_") || str.endsWith("_ARRAY")) {
							pstmt.setArray(index++, OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(paraMap.get(str)), conn));
						} else {
							paraValue = paraMap.get(str);
							// Here every D_ value is converted from its text through YssFun.toDate
							// before being bound as a SQL date.
							if (Date.class.equals(paraValue) || str.startsWith("D_")) {
								paraValue = YssFun.toDate(paraValue.toString());
								java.sql.Date dateValue = new java.sql.Date(((Date) paraValue).getTime());
								pstmt.setDate(index++, dateValue);
							} else {
								pstmt.setString(index++, paraMap.get(str).toString());
							}
						}
					}
					if (paramNameList.contains("C_DSP_PARAM_CLASS")) {
						Array paramClassArray = OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(paraMap.get("C_DSP_PARAM_CLASS")), conn);
						pstmt.setArray(index++, paramClassArray);
					}
					pstmt.setArray(index++, portArray);
					pstmt.setArray(index++, portArray);
					paramNameList.remove("C_DSP_PARAM_CLASS");
				} else {
					// The indexmanage count binds exactly as the paged indexmanage path does,
					// including the optional class code and the SearchUnAudit block.
					conn = loadNewConnection();
					paramNameList = this.getParaName(paraMap);
					dspClass = String.valueOf(paraMap.get(_KeyDspClass));
					String portCode = String.valueOf(paraMap.get("ARRAY_C_PORT_CODE"));
					String portClsCode = paraMap.get("ARRAY_C_PORT_CLS_CODE") == null ? null : String.valueOf(paraMap.get("ARRAY_C_PORT_CLS_CODE"));
					// 获取参数编码转化Array
					Array dspArray = OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(paraMap.get("ARRAY_C_DSP_CODE")), conn);
					// The count overload gets the same port and class code values, so its
					// placeholder layout matches the binds below.
					sql = sqlbuilder.getQueryCountSql(paramNameList, portCode, portClsCode);
					pstmt = conn.prepareStatement(sql);
					int index = 1;
					pstmt.setString(index++, dspClass);
					pstmt.setString(index++, portCode);
					if (!StringUtil.IsNullOrEmpty(portClsCode) && !"".equals(portClsCode.trim()))
						pstmt.setString(index++, portClsCode);
					pstmt.setArray(index++, dspArray);
					// 判断是否查询未复核记录
					if (!paramNameList.contains("SearchUnAudit")) {
						pstmt.setString(index++, dspClass);
						pstmt.setString(index++, dspClass);
						pstmt.setString(index++, portCode);
						if (!StringUtil.IsNullOrEmpty(portClsCode) && !"".equals(portClsCode.trim()))
							pstmt.setString(index++, portClsCode);
						pstmt.setArray(index++, dspArray);
						pstmt.setArray(index++, dspArray);
					}
				}
				logger.debug(sql);
				rs = pstmt.executeQuery();
				while (rs.next()) {
					// Both non-template count paths read the column labelled CNT.
					recCount = rs.getInt("CNT");
				}
				return recCount;
			}
		} catch (Exception ex) {
			throw new DataAccessException("条件查询失败：" + ex.getMessage(), ex);
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pstmt);
			this.releaseConnection(conn);
		}
	}

	private void setPreparedStatement(PreparedStatement pstmt, HashMap<String, Object> paraMap, List<String> paramList, String dspClass, String sql, Connection conn) {
		String portCodes = "";
		Array portArray = null;
		int index = 1;
		try {
			portCodes = String.valueOf(paraMap.get("ARRAY_C_PORT_CODE"));
			portCodes = "".equals(portCodes) ? " " : portCodes;
			paraMap.remove("ARRAY_C_PORT_CODE");
			paraMap.remove("ARRAY_C_DAT_CODE");
			portArray = OraDbTool.newInstance().sqlOverLongCondition(portCodes, conn);

			pstmt.setArray(index++, portArray);
			pstmt.setString(index++, dspClass);
			pstmt.setArray(index++, portArray);
			if (6 == sql.length() - sql.replace("?", "").length()) {
				pstmt.setArray(index++, portArray);
			}
			pstmt.setString(index++, dspClass);
			pstmt.setArray(index++, portArray);
		} catch (Exception e) {
			logger.log("清算综合参数设置：PreparedStatement绑定变量出错", e);
		}
	}


	/**
	 * 取得列名清单。 审核状态值放在结尾
	 * 
	 * @param paraMap
	 */
	@Override
	protected List<String> getParaName(HashMap<String, Object> paraMap) {
		// Builds the list of filter names from paraMap keys. It skips "dataClass" and keys
		// starting with ARRAY_. N_CHECK_STATE is handled differently: its value, not the key, is
		// appended at the end. Example: {C_DSP_CODE:"X", N_CHECK_STATE:1, ARRAY_C_PORT_CODE:"P"}
		// gives ["C_DSP_CODE", "1"]. The other names follow HashMap iteration order.
		List<String> paraNameList = new ArrayList<String>();
		Iterator<Map.Entry<String, Object>> it = paraMap.entrySet().iterator();
		String checkStateValue = "";
		while (it.hasNext()) {
			Map.Entry<String, Object> paraEntry = it.next();
			String entryKey = paraEntry.getKey();
			if ("dataClass".equals(entryKey)) {
				continue;
			}
			if ("N_CHECK_STATE".equals(entryKey)) {
				checkStateValue = String.valueOf(paraEntry.getValue());
				continue;
			}
			if (entryKey.startsWith("ARRAY_"))
				continue;
			paraNameList.add(entryKey);
		}

		// Putting the check-state value last lets queryByCondition remove it with a single remove
		// at the last index. An empty value is not appended; a null value becomes the text "null"
		// and is appended.
		if (!"".equals(checkStateValue))
			paraNameList.add(checkStateValue);
		return paraNameList;

	}

	/**
	 * 根据数值类型编码返回数值类型名称
	 * 
	 * @param dvTypeCode
	 *            数值类型编码
	 * @return 数值类型名称
	 */
	public String getDvTypeDisp(String dvTypeCode) {
		// Looks up the display name for one value-type code. If several rows match, the last one
		// wins. With no match it returns an empty string.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		String dvTypeDisp = "";
		try {
			conn = loadNewConnection();
			conn.setAutoCommit(false);
			// The constructor's SQLBuilder must be a CoParamSqlBuilder, or this cast fails and is
			// reported as DataAccessException.
			sql = ((CoParamSqlBuilder) this.sqlbuilder).getDvTypeDispSql();
			pstmt = conn.prepareStatement(sql);
			pstmt.setObject(1, dvTypeCode);
			logger.debug(sql);
			rs = pstmt.executeQuery();
			conn.commit();
			conn.setAutoCommit(true);
			while (rs.next()) {
				dvTypeDisp = rs.getString("C_DV_NAME");
			}
			return dvTypeDisp;
		} catch (Exception ex) {
			throw new DataAccessException("条件查询失败：" + ex.getMessage(), ex);
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pstmt);
			this.releaseConnection(conn);
		}
	}

	/**
	 * 根据参数分类返回参数信息
	 * 
	 * @param dspClass
	 *            参数分类
	 * @return
	 */
	public List<OperationalParam> getDspPara(String dspClass) {
		// Lists template parameters for a class with platform values and their display names.
		// C_P_CODE fills both the parameter code and the port code. Audit state is 0 and the
		// portfolio value is empty, so these pojos describe defaults, not saved portfolio rows.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		OperationalParam p = null;
		List<OperationalParam> list = new ArrayList<OperationalParam>();
		try {
			HashMap<String, HashMap<String, String>> convertMaps = new HashMap<String, HashMap<String, String>>();
			conn = loadNewConnection();
			conn.setAutoCommit(false);
			sql = ((CoParamSqlBuilder) this.sqlbuilder).getDspParaSql();
			pstmt = conn.prepareStatement(sql);
			pstmt.setObject(1, dspClass);
			logger.debug(sql);
			rs = pstmt.executeQuery();
			conn.commit();
			conn.setAutoCommit(true);
			while (rs.next()) {
				p = new OperationalParam();
				p.setC_DSP_CODE(rs.getString("C_P_CODE"));
				p.setC_DSP_NAME(rs.getString("C_DSP_NAME"));
				p.setC_PORT_CODE(rs.getString("C_P_CODE"));
				p.setC_DESC(rs.getString("C_DESC"));
				p.setC_DV_PLAT_VALUE(rs.getString("C_DV_PLAT_VALUE"));
				p.setAuditState(0);
				p.setAuditDate("");
				p.setC_DSP_CLASS("");
				p.setC_DSP_GROUP_CODE(rs.getString("C_DSP_GROUP_CODE"));
				p.setC_DSP_GROUP_NAME(rs.getString("C_DSP_GROUP_NAME"));
				p.setC_DSP_NAME(rs.getString("C_DSP_NAME"));
				// The value type is taken from the C_DV_TYPE column here, while getDspParas reads
				// C_DSP_VALUE_TYPE for the same field.
				p.setC_DSP_VALUE_TYPE(rs.getString("C_DV_TYPE"));
				p.setC_DV_PARAMS_VALUE("");
				// The platform value passes through convertName with a cache local to this call.
				// Types that are not recognised keep the raw value.
				p.setC_PLAT_VALUE_NAME(this.convertName(rs.getString("C_DS_TPYE"), p.getC_DV_PLAT_VALUE(), convertMaps));// 计算名称字段
				list.add(p);
			}
			return list;
		} catch (Exception ex) {
			throw new DataAccessException("条件查询失败：" + ex.getMessage(), ex);
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pstmt);
			this.releaseConnection(conn);
		}
	}

	/**
	 * 根据param_class 返回参数信息
	 * 
	 * @param dspClass
	 * @return
	 */
	public List<OperationalParam> getDspParas(String dspClass) {
		// Runs the same template SQL as getDspPara but fills only definition fields: code, group,
		// name, types and data-source type. There is no name conversion and no transaction
		// handling.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		OperationalParam p = null;
		List<OperationalParam> list = new ArrayList<OperationalParam>();
		try {
			conn = loadNewConnection();
			sql = ((CoParamSqlBuilder) this.sqlbuilder).getDspParaSql();
			pstmt = conn.prepareStatement(sql);
			pstmt.setObject(1, dspClass);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				p = new OperationalParam();
				p.setC_DSP_CODE(rs.getString("C_P_CODE"));
				p.setC_PORT_CODE(rs.getString("C_P_CODE"));
				p.setC_DESC(rs.getString("C_DESC"));
				p.setC_DSP_GROUP_CODE(rs.getString("C_DSP_GROUP_CODE"));
				p.setC_DSP_GROUP_NAME(rs.getString("C_DSP_GROUP_NAME"));
				p.setC_DSP_NAME(rs.getString("C_DSP_NAME"));
				p.setC_DV_TYPE(rs.getString("C_DV_TYPE"));
				p.setC_DSP_VALUE_TYPE(rs.getString("C_DSP_VALUE_TYPE"));
				p.setC_DS_TYPE(rs.getString("C_DS_TPYE"));
				list.add(p);
			}
			return list;
		} catch (Exception ex) {
			throw new DataAccessException("条件查询失败：" + ex.getMessage(), ex);
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pstmt);
			this.releaseConnection(conn);
		}
	}

	/**
	 * 获取数据列表
	 */
	public List<BasePojo> getParamGroupDataList(String dspClasses) throws ServiceException {
		// dspClasses is bound as one string to a single placeholder. Each row yields an
		// OperationalParam that holds only the parameter code and name.
		Connection conn = null;
		PreparedStatement ptmt = null;
		ResultSet rs = null;
		String sql = "";
		List<BasePojo> pojos = null;
		OperationalParam pojo = null;
		CoParamSqlBuilder dsSqlBuilder = null;

		try {
			dsSqlBuilder = new CoParamSqlBuilder();
			conn = loadNewConnection();
			sql = dsSqlBuilder.getParamGroupDataListSql();
			ptmt = conn.prepareStatement(sql);
			ptmt.setString(1, dspClasses);
			rs = ptmt.executeQuery();
			pojos = new ArrayList<BasePojo>();
			while (rs.next()) {
				pojo = new OperationalParam();
				pojo.setC_DSP_CODE(rs.getString("C_DSP_CODE"));
				pojo.setC_DSP_NAME(rs.getString("C_DSP_NAME"));
				pojos.add(pojo);
			}
			return pojos;
		} catch (Exception e) {
			throw new DataAccessException("获取数据列表出错", e);
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(ptmt);
			this.releaseConnection(conn);
		}
	}

	/**
	 * 根据参数分类获取列表
	 * 
	 * @return
	 * @throws ServiceException
	 */
	public List<BasePojo> getDataListByDspClassAndTypes(String dspClass, String groupCode) throws ServiceException {
		// The class and group code are bound twice, as pairs at 1-2 and 3-4. Rows are mapped
		// generically through DspParamSqlBuilder naming, and both the portfolio value and the
		// platform value get display names from one shared cache.
		Connection conn = null;
		PreparedStatement ptmt = null;
		ResultSet rs = null;
		String sql = "";
		HashMap<String, HashMap<String, String>> convertMaps = new HashMap<String, HashMap<String, String>>();
		List<BasePojo> pojos = null;
		OperationalParam pojo = null;
		CoParamSqlBuilder dsSqlBuilder = null;
		ResultSetTools rsTools = null;

		try {
			dsSqlBuilder = new CoParamSqlBuilder();
			rsTools = new ResultSetTools(this.dbNameResolver, new DspParamSqlBuilder());
			conn = loadNewConnection();
			sql = dsSqlBuilder.getDataListByDspClassAndTypesSql();
			ptmt = conn.prepareStatement(sql);
			ptmt.setString(1, dspClass);
			ptmt.setString(2, groupCode);
			ptmt.setString(3, dspClass);
			ptmt.setString(4, groupCode);
			rs = ptmt.executeQuery();
			pojos = new ArrayList<BasePojo>();
			while (rs.next()) {
				pojo = (OperationalParam) rsTools.ResultToBeanGeneric(rs, OperationalParam.class);
				pojo.setC_PARAMS_VALUE_NAME(this.convertName(rs.getString("C_DS_TPYE"), pojo.getC_DV_PARAMS_VALUE(), convertMaps));// 计算名称字段
				pojo.setC_PLAT_VALUE_NAME(this.convertName(rs.getString("C_DS_TPYE"), pojo.getC_DV_PLAT_VALUE(), convertMaps));
				pojos.add(pojo);
			}
			return pojos;
		} catch (Exception e) {
			throw new DataAccessException("根据唯一索引获取数据列表出错", e);
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(ptmt);
			this.releaseConnection(conn);
			convertMaps.clear();
			convertMaps = null;
		}
	}

	/**
	 * 获取全部数据列表
	 */
	public List<OperationalParam> getAllDataList() throws Exception {
		// Loads every row of getAllDataListSql with no parameters and maps each one generically
		// onto OperationalParam.
		Connection conn = null;
		PreparedStatement ptmt = null;
		ResultSet rs = null;
		String sql = "";
		List<OperationalParam> pojos = null;
		OperationalParam pojo = null;
		CoParamSqlBuilder dsSqlBuilder = null;
		ResultSetTools rsTools = null;

		try {
			dsSqlBuilder = new CoParamSqlBuilder();
			rsTools = new ResultSetTools(this.dbNameResolver, dsSqlBuilder);
			conn = loadNewConnection();
			sql = dsSqlBuilder.getAllDataListSql();
			ptmt = conn.prepareStatement(sql);
			rs = ptmt.executeQuery();
			pojos = new ArrayList<OperationalParam>();
			while (rs.next()) {
				pojo = (OperationalParam) rsTools.ResultToBeanGeneric(rs, OperationalParam.class);
				pojos.add(pojo);
			}
			return pojos;
		} catch (Exception e) {
			throw new DataAccessException("获取数据列表出错", e);
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(ptmt);
			this.releaseConnection(conn);
		}
	}

	/**
	 * 根据主键列表获取数据列表
	 */
	public List<OperationalParam> getAllDataListByKeys(String[] keys) throws Exception {
		// The key array is converted into one database array and bound to the single placeholder.
		// Only rows whose keys appear in it are returned.
		Connection conn = null;
		PreparedStatement ptmt = null;
		ResultSet rs = null;
		String sql = "";
		List<OperationalParam> pojos = null;
		OperationalParam pojo = null;
		CoParamSqlBuilder dsSqlBuilder = null;
		ResultSetTools rsTools = null;

		try {
			dsSqlBuilder = new CoParamSqlBuilder();
			rsTools = new ResultSetTools(this.dbNameResolver, dsSqlBuilder);
			conn = loadNewConnection();
			sql = dsSqlBuilder.getAllDataListByKeysSql();
			ptmt = conn.prepareStatement(sql);
			ptmt.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(keys, conn));
			rs = ptmt.executeQuery();
			pojos = new ArrayList<OperationalParam>();
			while (rs.next()) {
				pojo = (OperationalParam) rsTools.ResultToBeanGeneric(rs, OperationalParam.class);
				pojos.add(pojo);
			}
			return pojos;
		} catch (Exception e) {
			throw new DataAccessException("根据唯一索引获取数据列表出错", e);
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(ptmt);
			this.releaseConnection(conn);
		}
	}

	/**
	 * 根据类型列表获取数据列表
	 */
	public List<OperationalParam> getAllDataListByTypes(String[] types) throws Exception {
		// Same pattern as getAllDataListByKeys, with the types array bound as the single database
		// array.
		Connection conn = null;
		PreparedStatement ptmt = null;
		ResultSet rs = null;
		String sql = "";
		List<OperationalParam> pojos = null;
		OperationalParam pojo = null;
		CoParamSqlBuilder dsSqlBuilder = null;
		ResultSetTools rsTools = null;

		try {
			dsSqlBuilder = new CoParamSqlBuilder();
			rsTools = new ResultSetTools(this.dbNameResolver, dsSqlBuilder);
			conn = loadNewConnection();
			sql = dsSqlBuilder.getAllDataListByTypesSql();
			ptmt = conn.prepareStatement(sql);
			ptmt.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(types, conn));
			rs = ptmt.executeQuery();
			pojos = new ArrayList<OperationalParam>();
			while (rs.next()) {
				pojo = (OperationalParam) rsTools.ResultToBeanGeneric(rs, OperationalParam.class);
				pojos.add(pojo);
			}
			return pojos;
		} catch (Exception e) {
			throw new DataAccessException("根据唯一索引获取数据列表出错", e);
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(ptmt);
			this.releaseConnection(conn);
		}
	}

	/**
	 * 根据参数分类获取数据列表
	 */
	public List<OperationalParam> getDataListByDspClass(String dspClass) throws Exception {
		// Binds the class twice. On top of the generic mapping, it sets value names, the reference
		// code translated to a parameter name, the reference value and C_DSP_CLS_FIRST_NAME. The
		// translation map is loaded first, on a separate connection.
		Connection conn = null;
		PreparedStatement ptmt = null;
		ResultSet rs = null;
		String sql = "";
		HashMap<String, HashMap<String, String>> convertMaps = new HashMap<String, HashMap<String, String>>();
		List<OperationalParam> pojos = null;
		OperationalParam pojo = null;
		CoParamSqlBuilder dsSqlBuilder = null;
		ResultSetTools rsTools = null;
		HashMap<String, String> paramConventMap = new HashMap<String, String>();
		try {
			paramConventMap = this.getParamCodeConvertMap();
			dsSqlBuilder = new CoParamSqlBuilder();
			rsTools = new ResultSetTools(this.dbNameResolver, new DspParamSqlBuilder());
			conn = loadNewConnection();
			sql = dsSqlBuilder.getDataListByDspClass();
			ptmt = conn.prepareStatement(sql);
			ptmt.setString(1, dspClass);
			ptmt.setString(2, dspClass);
			rs = ptmt.executeQuery();
			pojos = new ArrayList<OperationalParam>();
			while (rs.next()) {
				pojo = (OperationalParam) rsTools.ResultToBeanGeneric(rs, OperationalParam.class);
				pojo.setC_PARAMS_VALUE_NAME(this.convertName(rs.getString("C_DS_TPYE"), pojo.getC_DV_PARAMS_VALUE(), convertMaps));// 计算名称字段
				pojo.setC_PLAT_VALUE_NAME(this.convertName(rs.getString("C_DS_TPYE"), pojo.getC_DV_PLAT_VALUE(), convertMaps));
				pojo.setC_REF_CODE(paramConventMap.get(rs.getString("C_REF_CODE")));
				pojo.setC_REF_VALUE(rs.getString("C_REF_VALUE"));
				pojo.setC_DSP_CLS_FIRST_NAME(rs.getString("C_DSP_CLS_FIRST_NAME"));
				pojos.add(pojo);
			}
			return pojos;
		} catch (Exception e) {
			throw new DataAccessException("根据唯一索引获取数据列表出错", e);
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(ptmt);
			this.releaseConnection(conn);
			convertMaps.clear();
			convertMaps = null;
		}
	}

	/**
	 * 查询参数值信息时，在显示参数信息时，取出数据字段值名称翻译到参数值中
	 * 
	 * @param dspClass
	 *            参数分类
	 * @param portAndGroup
	 *            组合群代码,单个组合,多个组合
	 * @return
	 * @throws Exception
	 */
	public List<OperationalParam> getDataListByDspClass(String dspClass, String portAndGroup, String portAndGroupCls) throws Exception {
		// portAndGroupCls shapes the SQL inside the builder, while the binds are always the
		// portfolio or group code followed by the class twice. Each row gets names for both its
		// portfolio value and its platform value.
		Connection conn = null;
		PreparedStatement ptmt = null;
		ResultSet rs = null;
		String sql = "";
		HashMap<String, HashMap<String, String>> convertMaps = new HashMap<String, HashMap<String, String>>();
		List<OperationalParam> pojos = null;
		OperationalParam pojo = null;
		CoParamSqlBuilder dsSqlBuilder = null;
		ResultSetTools rsTools = null;

		try {
			dsSqlBuilder = new CoParamSqlBuilder();
			rsTools = new ResultSetTools(this.dbNameResolver, new DspParamSqlBuilder());
			conn = loadNewConnection();
			sql = dsSqlBuilder.getDataListValueByDspClass(portAndGroupCls);
			ptmt = conn.prepareStatement(sql);
			ptmt.setString(1, portAndGroup);
			ptmt.setString(2, dspClass);
			ptmt.setString(3, dspClass);
			rs = ptmt.executeQuery();
			pojos = new ArrayList<OperationalParam>();
			while (rs.next()) {
				pojo = (OperationalParam) rsTools.ResultToBeanGeneric(rs, OperationalParam.class);
				pojo.setC_PARAMS_VALUE_NAME(this.convertName(rs.getString("C_DS_TPYE"), pojo.getC_DV_PARAMS_VALUE(), convertMaps));// 计算名称字段
				pojo.setC_PLAT_VALUE_NAME(this.convertName(rs.getString("C_DS_TPYE"), pojo.getC_DV_PLAT_VALUE(), convertMaps));
				pojos.add(pojo);
			}
			return pojos;
		} catch (Exception e) {
			throw new DataAccessException("根据唯一索引获取数据列表出错", e);
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(ptmt);
			this.releaseConnection(conn);
			convertMaps.clear();
			convertMaps = null;
		}
	}

	/**
	 * Two modes. With Status "YssAdd", template rows are returned as ready-to-fill new records.
	 * Otherwise the unaudited saved rows for one portfolio are returned. Either way,
	 * ARRAY_C_DSP_CODE limits the parameter codes, and rows are mapped onto OperationalParamQuery
	 * with display names.
	 */
	public List<OperationalParamQuery> getDataListByCondition(String dspClass, HashMap<String, String> paraMap) throws Exception {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		HashMap<String, HashMap<String, String>> convertMaps = new HashMap<String, HashMap<String, String>>();
		List<OperationalParamQuery> pojoList = new ArrayList<OperationalParamQuery>();
		OperationalParamQuery pojo = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			conn = loadNewConnection();
			// 组合代码
			String portCode = String.valueOf(paraMap.get("ARRAY_C_PORT_CODE"));
			// 组合分类代码
			String portClsCode = paraMap.containsKey("ARRAY_C_PORT_CLS_CODE") ? String.valueOf(paraMap.get("ARRAY_C_PORT_CLS_CODE")) : null;
			// 参数编码转化Array[所有的]
			Array dspArray = OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(paraMap.get("ARRAY_C_DSP_CODE")), conn);
			StringBuilder sqlBuilder = new StringBuilder();

			// 新增时取参数模板数据
			if ("YssAdd".equals(paraMap.get("Status"))) {
				// Template rows receive an empty id and empty value, the widest fixed date range,
				// check state 1 and C_PARAM_TYPE TEMPLATE_PARAME. The portfolio and class codes
				// come from the first two binds.
				sqlBuilder.append(" SELECT '' C_IDEN,? AS C_PORT_CODE,? AS C_PORT_CLS_CODE,'' C_DV_PARAMS_VALUE, DATE '1900-01-01' AS D_BEGIN,DATE '9998-12-31' AS D_END,");
				sqlBuilder.append(" '' AS C_DESC,'' AS C_UPDATE_BY,'' AS C_UPDATE_TIME,'' AS C_CHECK_BY,'' AS C_CHECK_TIME,1 AS N_CHECK_STATE,");
				sqlBuilder.append(" b.C_DSP_CODE,b.C_DSP_NAME,b.C_DSP_GROUP_CODE,b.C_DSP_GROUP_NAME,b.C_DSG_CODE,");
				sqlBuilder.append(" b.C_DSG_NAME,b.C_DV_PLAT_VALUE,b.C_DV_TYPE,b.C_DSP_VALUE_TYPE,");
				sqlBuilder.append(" b.C_DSP_CLASS,b.C_DAT_CODE,b.C_DS_TPYE,'TEMPLATE_PARAME' AS C_PARAM_TYPE,'PORT' AS C_DSPTYPE,");
				// N_STATE is 'S' when the value type is VOC and 'H' otherwise. Both modes compute
				// it the same way.
				sqlBuilder.append(" (CASE WHEN b.C_DSP_VALUE_TYPE = 'VOC' THEN 'S' ELSE 'H' END) AS N_STATE");
				sqlBuilder.append(" FROM V_S_DSP_PARA b WHERE b.C_DSP_CLASS = ? AND b.C_DSP_CODE IN (SELECT * FROM TABLE(?))");
				pstmt = conn.prepareStatement(sqlBuilder.toString());
				pstmt.setString(1, portCode);
				// In add mode the class code is bound even when null, and the row then carries a
				// null C_PORT_CLS_CODE.
				pstmt.setString(2, portClsCode);
				pstmt.setString(3, dspClass);
				pstmt.setArray(4, dspArray);
			} else {
				// 1.获取当前参数类型的值
				sqlBuilder.append(" SELECT a.C_IDEN,a.C_PORT_CODE,a.C_PORT_CLS_CODE,a.C_DV_PARAMS_VALUE,a.D_BEGIN,a.D_END,");
				sqlBuilder.append(" a.C_DESC,a.C_UPDATE_BY,a.C_UPDATE_TIME,a.C_CHECK_BY,a.C_CHECK_TIME,a.N_CHECK_STATE,");
				sqlBuilder.append(" b.C_DSP_CODE,b.C_DSP_NAME,b.C_DSP_GROUP_CODE,b.C_DSP_GROUP_NAME,b.C_DSG_CODE,");
				sqlBuilder.append(" b.C_DSG_NAME,b.C_DV_PLAT_VALUE,b.C_DV_TYPE,b.C_DSP_VALUE_TYPE,b.C_DSP_CLASS,b.C_DAT_CODE,b.C_DS_TPYE,");
				// Rows without an id are labelled TEMPLATE_PARAME. Otherwise the type is
				// GETTYPE_PARAM of the portfolio with '_CUSTOM' appended.
				sqlBuilder.append(" CASE WHEN C_IDEN IS NULL THEN 'TEMPLATE_PARAME' ELSE GETTYPE_PARAM(a.C_PORT_CODE) || '_CUSTOM' END AS C_PARAM_TYPE,");
				sqlBuilder.append(" 'PORT' AS C_DSPTYPE,(CASE WHEN b.C_DSP_VALUE_TYPE = 'VOC' THEN 'S' ELSE 'H' END) AS N_STATE");
				sqlBuilder.append(" FROM T_P_AO_PARAMS a LEFT JOIN V_S_DSP_PARA b ON 1 = 1");
				sqlBuilder.append(" WHERE b.C_DSP_CODE = a.C_DSP_CODE");
				sqlBuilder.append(" AND b.C_DSP_CLASS = ?");
				sqlBuilder.append(" AND a.C_PORT_CODE = ?");
				sqlBuilder.append(" AND a.C_DSP_CODE IN (SELECT * FROM TABLE(?))");
				// The same blank test decides both the SQL text and whether a fourth value is
				// bound. A blank class code only matches rows whose trimmed C_PORT_CLS_CODE is
				// null.
				if (!StringUtil.IsNullOrEmpty(portClsCode) && !"".equals(portClsCode.trim())) {
					sqlBuilder.append(" AND a.C_PORT_CLS_CODE = ? ");
				} else {
					sqlBuilder.append(" AND TRIM(a.C_PORT_CLS_CODE) IS NULL ");
				}
				// Only rows with N_CHECK_STATE = 0 are returned in edit mode.
				sqlBuilder.append(" AND N_CHECK_STATE = 0");
				pstmt = conn.prepareStatement(sqlBuilder.toString());
				pstmt.setString(1, dspClass);
				pstmt.setString(2, portCode);
				pstmt.setArray(3, dspArray);
				if (!StringUtil.IsNullOrEmpty(portClsCode) && !"".equals(portClsCode.trim())) {
					pstmt.setString(4, portClsCode);
				}
			}
			logger.debug(sqlBuilder.toString());
			rs = pstmt.executeQuery();
			while (rs.next()) {
				// 需要参数赋值
				pojo = new OperationalParamQuery();
				pojo.setId(this.checkNull(rs.getString("C_IDEN")));// 主键GUID
				pojo.setC_PORT_CODE(this.checkNull(rs.getString("C_PORT_CODE"))); // 参数组合代码
				pojo.setC_PORT_CLS_CODE(rs.getString("C_PORT_CLS_CODE")); // 组合分类
				pojo.setC_PARAM_TYPE(rs.getString("C_PARAM_TYPE"));// 参数类型
				pojo.setAuditDate(rs.getString("C_CHECK_TIME")); // 审核信息
				pojo.setAuditState(rs.getInt("N_CHECK_STATE"));
				pojo.setC_DAT_CODE(this.checkNull(rs.getString("C_DAT_CODE"))); // 数据类型
				pojo.setC_DESC(this.checkNull(rs.getString("C_DESC"))); // 注解
				pojo.setC_DS_TYPE(this.checkNull(rs.getString("C_DS_TPYE"))); // 数据源类型
				pojo.setC_DSG_CODE(this.checkNull(rs.getString("C_DSG_CODE")));
				pojo.setC_DSG_NAME(this.checkNull(rs.getString("C_DSG_NAME")));
				pojo.setC_DSP_CLASS(this.checkNull(rs.getString(_KeyDspClass)));
				pojo.setC_DSP_CODE(this.checkNull(rs.getString("C_DSP_CODE")));
				pojo.setC_DSP_GROUP_CODE(this.checkNull(rs.getString("C_DSP_GROUP_CODE")));
				pojo.setC_DSP_GROUP_NAME(this.checkNull(rs.getString("C_DSP_GROUP_NAME")));
				pojo.setC_DSP_NAME(this.checkNull(rs.getString("C_DSP_NAME"))); // 参数名称
				pojo.setC_DSP_VALUE_TYPE(this.checkNull(rs.getString("C_DSP_VALUE_TYPE")));
				pojo.setC_DV_PARAMS_VALUE(this.checkNull(rs.getString("C_DV_PARAMS_VALUE")));
				pojo.setC_DV_PLAT_VALUE(this.checkNull(rs.getString("C_DV_PlAT_VALUE")));
				pojo.setC_DV_TYPE(this.checkNull(rs.getString("C_DV_TYPE")));
				pojo.setEndUseDate(sdf.parse(sdf.format(rs.getDate("D_END"))));
				pojo.setModifier(this.checkNull(rs.getString("C_UPDATE_BY")));
				pojo.setModifyDate(rs.getString("C_UPDATE_TIME"));
				pojo.setOperator(this.checkNull(rs.getString("C_CHECK_BY")));
				pojo.setStartUseDate(sdf.parse(sdf.format(rs.getDate("D_BEGIN"))));
				pojo.setN_STATE(rs.getString("N_STATE"));
				pojo.setC_BEGIN_OLD(YssFun.formatDate(rs.getDate("D_BEGIN")));
				pojo.setC_DSP_OLD_CODE(rs.getString("C_DSP_CODE"));
				pojo.setC_PORT_OLD_CODE(rs.getString("C_PORT_CODE"));
				pojo.setC_PARAMS_VALUE_NAME(this.convertName(rs.getString("C_DS_TPYE"), pojo.getC_DV_PARAMS_VALUE(), convertMaps));// 计算名称字段
				pojo.setC_PLAT_VALUE_NAME(this.convertName(rs.getString("C_DS_TPYE"), pojo.getC_DV_PLAT_VALUE(), convertMaps));
				pojoList.add(pojo);
			}
			return pojoList;
		} catch (Exception ex) {
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pstmt);
			this.releaseConnection(conn);
			convertMaps.clear();
			convertMaps = null;
		}
	}

	/**
	 * 根据条件获取组合参数，组合没有参数时取公共参数
	 */
	public List<OperationalParamQuery> getDataListByCondition(HashMap<String, String> paraMap) {
		// Returns a portfolio's parameters for one item. If the portfolio has none, it falls back
		// to the public ones. Port codes are staged in a temp table on this connection with
		// auto-commit off. That staging, both queries and the temp-table cleanup all share one
		// transaction, committed at the end.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		CoParamSqlBuilder dsSqlBuilder = null;
		HashMap<String, HashMap<String, String>> convertMaps = new HashMap<String, HashMap<String, String>>();
		List<OperationalParamQuery> pojoList = new ArrayList<OperationalParamQuery>();
		OperationalParamQuery pojo = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		boolean flag = false;
		
		try {
			conn = loadNewConnection();
			// Absent keys become empty strings. The class string is split on "|" into the code
			// array. Example: "A|B" gives ["A","B"], and an empty string gives one empty element.
			String portCode = paraMap.containsKey("ARRAY_C_PORT_CODE") ? paraMap.get("ARRAY_C_PORT_CODE") : "";
			String itemCode = paraMap.containsKey("C_ITEM_CODE") ? paraMap.get("C_ITEM_CODE") : "";
			String dspCass = paraMap.containsKey("C_DSP_CLASS") ? paraMap.get("C_DSP_CLASS") : "";
			// 参数编码转化Array[所有的]
			Array dspArray = OraDbTool.newInstance().sqlOverLongCondition(dspCass.split("\\|"), conn);
			// 将组合代码插入到临时表
			conn.setAutoCommit(false);
			IBaseServiceFactory tempTableFactory = (IBaseServiceFactory) ServiceFactoryUtil.getServiceFactory(ITempTableFactory.class);
			ITempTableService tempTableService = (ITempTableService) tempTableFactory.getNewInstance();
			tempTableService.insertTempPortCodeTable(conn, portCode);

			dsSqlBuilder = new CoParamSqlBuilder();
			// 1、查询组合的参数
			sql = dsSqlBuilder.getSelectSql(portCode, itemCode);
			pstmt = conn.prepareStatement(sql);
			// Five binds in a fixed order: code array, item, item, code array, item. They must
			// match the placeholders of getSelectSql.
			int index = 1;
			pstmt.setArray(index++, dspArray);
			pstmt.setString(index++, itemCode);
			pstmt.setString(index++, itemCode);
			pstmt.setArray(index++, dspArray);
			pstmt.setString(index++, itemCode);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				pojo = new OperationalParamQuery();
				pojo.setId(this.checkNull(rs.getString("C_IDEN")));// 主键GUID
				pojo.setC_PORT_CODE(this.checkNull(rs.getString("C_PORT_CODE"))); // 参数组合代码
				pojo.setC_PORT_CLS_CODE(rs.getString("C_PORT_CLS_CODE")); // 组合分类
				pojo.setC_PARAM_TYPE(rs.getString("C_PARAM_TYPE"));// 参数类型
				pojo.setAuditDate(rs.getString("C_CHECK_TIME")); // 审核信息
				pojo.setAuditState(rs.getInt("N_CHECK_STATE"));
				pojo.setC_DAT_CODE(this.checkNull(rs.getString("C_DAT_CODE"))); // 数据类型
				pojo.setC_DESC(this.checkNull(rs.getString("C_DESC"))); // 注解
				pojo.setC_DS_TYPE(this.checkNull(rs.getString("C_DS_TPYE"))); // 数据源类型
				pojo.setC_DSG_CODE(this.checkNull(rs.getString("C_DSG_CODE")));
				pojo.setC_DSG_NAME(this.checkNull(rs.getString("C_DSG_NAME")));
				pojo.setC_DSP_CLASS(this.checkNull(rs.getString(_KeyDspClass)));
				pojo.setC_DSP_CODE(this.checkNull(rs.getString("C_DSP_CODE")));
				pojo.setC_DSP_GROUP_CODE(this.checkNull(rs.getString("C_DSP_GROUP_CODE")));
				pojo.setC_DSP_GROUP_NAME(this.checkNull(rs.getString("C_DSP_GROUP_NAME")));
				pojo.setC_DSP_NAME(this.checkNull(rs.getString("C_DSP_NAME"))); // 参数名称
				pojo.setC_DSP_VALUE_TYPE(this.checkNull(rs.getString("C_DSP_VALUE_TYPE")));
				pojo.setC_DV_PARAMS_VALUE(this.checkNull(rs.getString("C_DV_PARAMS_VALUE")));
				pojo.setC_DV_PLAT_VALUE(this.checkNull(rs.getString("C_DV_PlAT_VALUE")));
				pojo.setC_DV_TYPE(this.checkNull(rs.getString("C_DV_TYPE")));
				pojo.setEndUseDate(sdf.parse(sdf.format(rs.getDate("D_END"))));
				pojo.setModifier(this.checkNull(rs.getString("C_UPDATE_BY")));
				pojo.setModifyDate(rs.getString("C_UPDATE_TIME"));
				pojo.setOperator(this.checkNull(rs.getString("C_CHECK_BY")));
				pojo.setStartUseDate(sdf.parse(sdf.format(rs.getDate("D_BEGIN"))));
				pojo.setN_STATE(rs.getString("N_STATE"));
				pojo.setC_BEGIN_OLD(YssFun.formatDate(rs.getDate("D_BEGIN")));
				pojo.setC_DSP_OLD_CODE(rs.getString("C_DSP_CODE"));
				pojo.setC_PORT_OLD_CODE(rs.getString("C_PORT_CODE"));
				pojo.setC_PARAMS_VALUE_NAME(this.convertName(rs.getString("C_DS_TPYE"), pojo.getC_DV_PARAMS_VALUE(), convertMaps));// 计算名称字段
				pojo.setC_PLAT_VALUE_NAME(this.convertName(rs.getString("C_DS_TPYE"), pojo.getC_DV_PLAT_VALUE(), convertMaps));
				pojoList.add(pojo);
				// flag turns true at the first portfolio row, which stops the public fallback from
				// running.
				flag = true;
			}
			// 2.当前组和群没有参数 获取公共体系下的参数
			if (!flag) {
				// The fallback query takes only the code array. Its rows are mapped like the
				// portfolio rows except that C_PARAM_TYPE is not set.
				sql = dsSqlBuilder.getPubParamSql(portCode);
				pstmt = conn.prepareStatement(sql);
				index = 1;
				pstmt.setArray(index++, dspArray);
				rs = pstmt.executeQuery();
				while (rs.next()) {
					pojo = new OperationalParamQuery();
					pojo.setId(this.checkNull(rs.getString("C_IDEN")));// 主键GUID
					pojo.setC_PORT_CODE(this.checkNull(rs.getString("C_PORT_CODE"))); // 参数组合代码
					pojo.setC_PORT_CLS_CODE(rs.getString("C_PORT_CLS_CODE")); // 组合分类
					pojo.setAuditDate(rs.getString("C_CHECK_TIME")); // 审核信息
					pojo.setAuditState(rs.getInt("N_CHECK_STATE"));
					pojo.setC_DAT_CODE(this.checkNull(rs.getString("C_DAT_CODE"))); // 数据类型
					pojo.setC_DESC(this.checkNull(rs.getString("C_DESC"))); // 注解
					pojo.setC_DS_TYPE(this.checkNull(rs.getString("C_DS_TPYE"))); // 数据源类型
					pojo.setC_DSG_CODE(this.checkNull(rs.getString("C_DSG_CODE")));
					pojo.setC_DSG_NAME(this.checkNull(rs.getString("C_DSG_NAME")));
					pojo.setC_DSP_CLASS(this.checkNull(rs.getString(_KeyDspClass)));
					pojo.setC_DSP_CODE(this.checkNull(rs.getString("C_DSP_CODE")));
					pojo.setC_DSP_GROUP_CODE(this.checkNull(rs.getString("C_DSP_GROUP_CODE")));
					pojo.setC_DSP_GROUP_NAME(this.checkNull(rs.getString("C_DSP_GROUP_NAME")));
					pojo.setC_DSP_NAME(this.checkNull(rs.getString("C_DSP_NAME"))); // 参数名称
					pojo.setC_DSP_VALUE_TYPE(this.checkNull(rs.getString("C_DSP_VALUE_TYPE")));
					pojo.setC_DV_PARAMS_VALUE(this.checkNull(rs.getString("C_DV_PARAMS_VALUE")));
					pojo.setC_DV_PLAT_VALUE(this.checkNull(rs.getString("C_DV_PlAT_VALUE")));
					pojo.setC_DV_TYPE(this.checkNull(rs.getString("C_DV_TYPE")));
					pojo.setEndUseDate(sdf.parse(sdf.format(rs.getDate("D_END"))));
					pojo.setModifier(this.checkNull(rs.getString("C_UPDATE_BY")));
					pojo.setModifyDate(rs.getString("C_UPDATE_TIME"));
					pojo.setOperator(this.checkNull(rs.getString("C_CHECK_BY")));
					pojo.setStartUseDate(sdf.parse(sdf.format(rs.getDate("D_BEGIN"))));
					pojo.setN_STATE(rs.getString("N_STATE"));
					pojo.setC_BEGIN_OLD(YssFun.formatDate(rs.getDate("D_BEGIN")));
					pojo.setC_DSP_OLD_CODE(rs.getString("C_DSP_CODE"));
					pojo.setC_PORT_OLD_CODE(rs.getString("C_PORT_CODE"));
					pojo.setC_PARAMS_VALUE_NAME(this.convertName(rs.getString("C_DS_TPYE"), pojo.getC_DV_PARAMS_VALUE(), convertMaps));// 计算名称字段
					pojo.setC_PLAT_VALUE_NAME(this.convertName(rs.getString("C_DS_TPYE"), pojo.getC_DV_PLAT_VALUE(), convertMaps));
					pojoList.add(pojo);
				}
			}
			
			// 删除临时组合表中的数据 
			tempTableService.deleteTempPortCodeTable(conn);
			conn.commit();//事务提交.
			conn.setAutoCommit(true);//把自动事务属性设置为真.
			return pojoList;
		} catch (Exception ex) {
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pstmt);
			this.releaseConnection(conn);
			convertMaps.clear();
			convertMaps = null;
		}
	}

	/**
	 * 根据编码获取数据
	 */
	@SuppressWarnings("unchecked")
	public <T extends BasePojo> T getDataByCode(String code) throws Exception {
		// Returns the last mapped row, or null when nothing matches. The unchecked cast to T
		// succeeds only if the caller's T is compatible with OperationalParam; otherwise the
		// failure appears at the caller's use site.
		Connection conn = null;
		PreparedStatement ptmt = null;
		ResultSet rs = null;
		String sql = "";
		T pojo = null;
		CoParamSqlBuilder dsSqlBuilder = null;
		ResultSetTools rsTools = null;

		try {
			dsSqlBuilder = new CoParamSqlBuilder();
			rsTools = new ResultSetTools(this.dbNameResolver, new DspParamSqlBuilder());
			conn = loadNewConnection();
			sql = dsSqlBuilder.getDataByCodeSql();
			ptmt = conn.prepareStatement(sql);
			ptmt.setString(1, code);
			rs = ptmt.executeQuery();
			while (rs.next()) {
				pojo = (T) rsTools.ResultToBeanGeneric(rs, OperationalParam.class);
			}
			return pojo;
		} catch (Exception e) {
			throw new DataAccessException("获取数据列表出错", e);
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(ptmt);
			this.releaseConnection(conn);
		}
	}

	/**
	 * Builds a code-to-name map from the C_DSG columns of every row. When a code repeats, the
	 * first row's name is kept because of the containsKey check.
	 */
	public HashMap<String, String> getKeyConvertMap() throws Exception {
		Connection conn = null;
		PreparedStatement ptmt = null;
		ResultSet rs = null;
		String sql = "";
		HashMap<String, String> map = null;
		CoParamSqlBuilder dsSqlBuilder = null;
		String paraCode = "";
		String paraName = "";

		try {
			map = new HashMap<String, String>();
			dsSqlBuilder = new CoParamSqlBuilder();
			conn = loadNewConnection();
			sql = dsSqlBuilder.getAllDataListSql();
			ptmt = conn.prepareStatement(sql);
			rs = ptmt.executeQuery();
			while (rs.next()) {
				paraCode = rs.getString(DspParamColumnName.c_DSG_CODE.toString());
				paraName = rs.getString(DspParamColumnName.c_DSG_NAME.toString());
				if (!map.containsKey(paraCode)) {
					map.put(paraCode, paraName);
				}
			}
			return map;
		} catch (Exception e) {
			throw new DataAccessException("根据唯一索引获取数据列表出错", e);
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(ptmt);
			this.releaseConnection(conn);
		}
	}

	/**
	 * Same mapping as the unfiltered overload, restricted to rows whose keys are in listKey; the
	 * list is bound as one database array. An empty list yields an empty array bind.
	 */
	public HashMap<String, String> getKeyConvertMap(List<String> listKey) throws Exception {
		Connection conn = null;
		PreparedStatement ptmt = null;
		ResultSet rs = null;
		String sql = "";
		HashMap<String, String> map = null;
		CoParamSqlBuilder dsSqlBuilder = null;
		String paraCode = "";
		String paraName = "";
		try {
			String[] strArr = listKey.toArray(new String[listKey.size()]);
			map = new HashMap<String, String>();
			dsSqlBuilder = new CoParamSqlBuilder();
			conn = loadNewConnection();
			sql = dsSqlBuilder.getAllDataListByKeysSql();
			ptmt = conn.prepareStatement(sql);
			ptmt.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(strArr, conn));
			logger.debug(sql);
			rs = ptmt.executeQuery();
			while (rs.next()) {
				paraCode = rs.getString(DspParamColumnName.c_DSG_CODE.toString());
				paraName = rs.getString(DspParamColumnName.c_DSG_NAME.toString());
				if (!map.containsKey(paraCode)) {
					map.put(paraCode, paraName);
				}
			}
			return map;
		} catch (Exception e) {
			throw new DataAccessException("根据唯一索引获取数据列表出错", e);
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(ptmt);
			this.releaseConnection(conn);
		}
	}

	/**
	 * 计算名称字段
	 * 
	 * @param dsType
	 *            数据源类型
	 * @param value
	 *            参数值
	 * @param maps
	 * @return
	 */
	private String convertName(String dsType, String value, HashMap<String, HashMap<String, String>> maps) {
		// Returns a display name for a code value using a lookup map per data-source type. The map
		// is fetched from the matching service on first use and kept in maps. An unrecognised
		// type, null included, returns the value unchanged and caches nothing. For the five known
		// types the value must not be null, because trim is called on it.
		IKeyConvertDataService iKeyCvtDataService = null;

		if (!maps.containsKey(dsType)) {
			if ("AdvancedAlgorithm".equalsIgnoreCase(dsType)) {
				iKeyCvtDataService = (IKeyConvertDataService) YssServiceFactory.getInstance().createService(IAlgoDataService.class);
				maps.put(dsType, iKeyCvtDataService.getKeyConvertMap());
			} else if ("portfolio".equalsIgnoreCase(dsType)) {
				iKeyCvtDataService = (IKeyConvertDataService) YssServiceFactory.getInstance().createService(IPortDataService.class);
				maps.put(dsType, iKeyCvtDataService.getKeyConvertMap());
			} else if ("pubvocabulary".equalsIgnoreCase(dsType)) {
				iKeyCvtDataService = (IKeyConvertDataService) YssServiceFactory.getInstance().createService(IVocDataService.class);
				maps.put(dsType, iKeyCvtDataService.getKeyConvertMap());
			} else if ("reportTemplate".equalsIgnoreCase(dsType)) {
				iKeyCvtDataService = (IKeyConvertDataService) YssServiceFactory.getInstance().createService(IReportDataService.class);
				maps.put(dsType, iKeyCvtDataService.getKeyConvertMap());
			} else if ("dttdmode".equalsIgnoreCase(dsType)) {
				iKeyCvtDataService = (IKeyConvertDataService) YssServiceFactory.getInstance().createService(IDtTdModeDataService.class);
				maps.put(dsType, iKeyCvtDataService.getKeyConvertMap());
			} else
				return value;
		}
		StringBuffer buf = new StringBuffer();
		// reportTemplate values are "|"-separated lists. Each part is looked up separately, and
		// unknown parts keep their code. Example: "R1|R2" with only R1 mapped to "Daily" builds
		// "Daily|R2|", and delLastSplitMark is then called with "|". Any exception in this block
		// returns the original value.
		if ("reportTemplate".equalsIgnoreCase(dsType)) {
			try {
				List<String> split = null;
				split = StringUtil.split(value.trim(), "\\|");
				for (String str : split) {
					String strName = maps.get(dsType).get(str);
					buf.append((strName == null ? str : strName) + "|");
				}
				if (buf.length() > 0)
					StringUtil.delLastSplitMark(buf, "|");
			} catch (Exception e) {
				return value;
			}
		} else {
			// Other types look up the whole trimmed value. A miss returns the untrimmed original
			// rather than an empty name.
			String valueName = maps.get(dsType).get(value.trim());
			if (valueName == null)
				return value;
			buf.append(valueName);
		}
		final String name = buf.toString();
		// The text is copied out before the buffer is cleared, so name is never null at this
		// point.
		StringUtil.clearStringBuffer(buf);
		return (name == null) ? value : name;
	}

	/**
	 * Splits codeStr on "|" and appends each known code's name followed by "|". Unknown codes are
	 * left out, and the result keeps its trailing separator. Example: "X|Y" with only X mapped to
	 * "nameX" gives "nameX|". An empty input returns an empty string, and a null input throws.
	 */
	private String convertNameForClList(String codeStr, HashMap<String, String> codeMap) {
		String rlt = "";
		String temName;
		if (codeStr.length() > 0) {
			for (String tempStr : codeStr.split("\\|")) {
				temName = codeMap.get(tempStr);
				if (temName != null) {
					rlt = rlt + temName + "|";
				}
			}
			return rlt;
		}
		return rlt;

	}

	/**
	 * 根据主键删除
	 * 
	 * @param conn
	 *            Connection
	 * @param list
	 *            pojo集合
	 * @throws Exception
	 */
	private <T extends BaseBean> void deleteByKey(Connection conn, List<T> list) throws Exception {
		// Deletes one T_P_AO_PARAMS row per pojo, matching old parameter code, current portfolio
		// code and old begin date. A pojo with C_IS_MODEL "true" is skipped. Exceptions are
		// rethrown so deleteById can report them.
		PreparedStatement pst = null;
		StringBuffer buf = new StringBuffer();
		boolean flag = false;
		try {
			for (T pojo : list) {
				flag = false;
				// 初始化变量
				StringUtil.clearStringBuffer(buf);
				OperationalParam p = (OperationalParam) pojo;
				// c_is_model为true的记录不删除
				if ("true".equals(p.getC_IS_MODEL())) {
					continue;
				}
				buf.append("DELETE FROM T_P_AO_PARAMS ");
				buf.append(" WHERE C_DSP_CODE = ? ");
				buf.append(" AND C_PORT_CODE = ? ");
				buf.append(" AND D_BEGIN = ? ");
				// An empty class code becomes "IS NULL" because "= ?" with a null bind never
				// matches in SQL. flag then stops a fourth value from being bound.
				if (StringUtil.IsNullOrEmpty(p.getC_PORT_CLS_CODE())) {
					buf.append(" AND C_PORT_CLS_CODE IS NULL ");
					flag = true;
				} else {
					buf.append(" AND C_PORT_CLS_CODE = ? ");
				}

				pst = conn.prepareStatement(buf.toString());
				int index = 1;
				pst.setString(index++, p.getC_DSP_OLD_CODE());
				pst.setString(index++, p.getC_PORT_CODE());
				pst.setDate(index++, DbFun.sqlDate(YssFun.toDate(p.getC_BEGIN_OLD())));
				// 组合分类为null做特殊处理
				if (!flag) {
					pst.setString(index++, p.getC_PORT_CLS_CODE());
				}
				pst.executeUpdate();
			}
		} catch (Exception ex) {
			throw ex;
		} finally {
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buf);
		}
	}

	/**
	 * 获取参数组合信息
	 * 
	 * @param dspCode
	 *            参数代码
	 * @return
	 */
	public OperationalParam getParamInfoByDspCodeAndPort(String dspClass, String dspCode, String portAndGroup, String portAndGroupCls) throws Exception {
		// Binds the portfolio or group code, then class and code twice. With no matching row it
		// returns an empty OperationalParam rather than null. With several rows, the last one
		// wins.
		Connection conn = null;
		PreparedStatement ptmt = null;
		ResultSet rs = null;
		String sql = "";
		HashMap<String, HashMap<String, String>> convertMaps = new HashMap<String, HashMap<String, String>>();
		OperationalParam pojo = null;
		CoParamSqlBuilder dsSqlBuilder = null;
		ResultSetTools rsTools = null;

		try {
			dsSqlBuilder = new CoParamSqlBuilder();
			rsTools = new ResultSetTools(this.dbNameResolver, new DspParamSqlBuilder());
			conn = loadNewConnection();
			sql = dsSqlBuilder.getParamInfoByDspCodeAndPort(portAndGroupCls);
			ptmt = conn.prepareStatement(sql);
			ptmt.setString(1, portAndGroup);
			ptmt.setString(2, dspClass);
			ptmt.setString(3, dspCode);
			ptmt.setString(4, dspClass);
			ptmt.setString(5, dspCode);
			rs = ptmt.executeQuery();
			pojo = new OperationalParam();
			while (rs.next()) {
				pojo = (OperationalParam) rsTools.ResultToBeanGeneric(rs, OperationalParam.class);
				pojo.setC_PARAMS_VALUE_NAME(this.convertName(rs.getString("C_DS_TPYE"), pojo.getC_DV_PARAMS_VALUE(), convertMaps));// 计算名称字段
				pojo.setC_PLAT_VALUE_NAME(this.convertName(rs.getString("C_DS_TPYE"), pojo.getC_DV_PLAT_VALUE(), convertMaps));
			}
			return pojo;
		} catch (Exception e) {
			throw new DataAccessException("根据唯一索引获取数据列表出错", e);
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(ptmt);
			this.releaseConnection(conn);
			convertMaps.clear();
			convertMaps = null;
		}
	}

	/**
	 * 批量保存参数维护信息
	 * 
	 * @see com.brabelor.framework.api.mvc.dao.GeneralDao#updateById(java.util.List)
	 */
	@Override
	public <T extends BasePojo> void updateById(List<T> list) throws DataAccessException {
		// 维护参数的Guid
		List<String> cidenList = new ArrayList<String>();
		// Saves a batch in one transaction. Model rows update the template's platform value by
		// code. Existing rows (C_IS_ADD "false") are deleted by C_IDEN and re-inserted. All others
		// go through insert. On any failure endTransFinal is called with true before the
		// DataAccessException is thrown.
		Connection conn = null;
		PreparedStatement ps = null;
		String sql = "";

		try {
			// A null list is rejected. An empty list just opens and commits an empty transaction.
			if (list == null) {
				throw new InvalidParametersException("list数据不能为空");
			}
			conn = loadNewConnection();
			conn.setAutoCommit(false);
			for (T pojo : list) {
				// 设置更新时间
				if (pojo instanceof ParamPojo) {
					((ParamPojo) pojo).setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
				}
				OperationalParam op = (OperationalParam) pojo;
				if ("true".equals(op.getC_IS_MODEL())) {
					// Model rows write to the template table T_S_DSP_PARA, so the change affects
					// the platform value by code, not one portfolio row.
					sql = "update T_S_DSP_PARA set c_dv_plat_value =? where c_dsp_code=?";
					ps = conn.prepareStatement(sql);
					ps.setString(1, op.getC_DV_PLAT_VALUE());
					ps.setString(2, op.getC_DSP_CODE());
					ps.execute();
				} else {
					if ("false".equals(op.getC_IS_ADD())) {
						// 先删除原记录再重新插入
						sql = "delete from T_P_AO_PARAMS p where p.c_iden=?";
						ps = conn.prepareStatement(sql);
						ps.setString(1, op.getId());
						ps.execute();
						// The re-inserted row gets a fresh sequence id, so the pojo's old C_IDEN
						// no longer exists after the save. The sequence name is derived from the
						// builder's table name.
						String ciden = this.getSequenceNextNumber(conn, this.getSequanceName(this.sqlbuilder.getTableName(this.dbNameResolver)));
						sql = " insert into T_P_AO_PARAMS (C_IDEN,C_PORT_CODE,C_DSP_CODE,C_DV_PARAMS_VALUE,C_DESC,N_CHECK_STATE,C_UPDATE_BY,C_UPDATE_TIME,C_CHECK_BY,C_CHECK_TIME,D_BEGIN,D_END,C_PORT_CLS_CODE,C_REF_CODE,C_REF_VALUE,C_DSP_CLS_FIRST_NAME) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
						ps = conn.prepareStatement(sql);
						ps.setString(1, ciden);
						ps.setString(2, op.getC_PORT_CODE());
						ps.setString(3, op.getC_DSP_CODE());
						ps.setString(4, op.getC_DV_PARAMS_VALUE());
						ps.setString(5, op.getC_DESC());
						ps.setInt(6, op.getAuditState());
						ps.setString(7, op.getModifier());
						ps.setString(8, op.getModifyDate());
						// The check-by and check-time columns take the modifier and modify date,
						// while the check state comes from the pojo's audit state.
						ps.setString(9, op.getModifier());
						ps.setString(10, op.getModifyDate());
						ps.setDate(11, YssFun.toSqlDate(op.getStartUseDate()));
						ps.setDate(12, YssFun.toSqlDate(op.getEndUseDate()));
						ps.setString(13, op.getC_PORT_CLS_CODE());
						ps.setString(14, op.getC_REF_CODE());
						ps.setString(15, op.getC_REF_VALUE());
						ps.setString(16, op.getC_DSP_CLS_FIRST_NAME());
						ps.execute();
						cidenList.add(ciden);
					} else {
						String ciden = this.insert(pojo, conn);
						cidenList.add(ciden);
					}
				}
			}
			conn.commit();
			conn.setAutoCommit(true);

		} catch (Exception ex) {
			this.endTransFinal(conn, true);
			throw new DataAccessException("保存失败：" + ex.getMessage(), ex);
		} finally {
			DbFun.closeStatementFinal(ps);
			this.releaseConnection(conn);
		}
	}

	/**
	 * 根据ID删除查询条件的信息,支持批量删除
	 * 
	 * @see com.brabelor.framework.api.mvc.dao.GeneralDao#deleteById(java.util.List)
	 */
	@Override
	public <T extends BasePojo> void deleteById(List<T> pojoList) throws DataAccessException {
		// 获得数据库连接
		Connection conn = null;
		// bTrans is true only between turning auto-commit off and a successful commit. finally
		// passes it to endTransFinal, so it is true there only when the commit was not reached.
		boolean bTrans = false;

		try {
			// 传入的参数为空或集合为空，抛出异常
			if (pojoList == null || pojoList.size() == 0) {
				throw new InvalidParametersException("baseBean数据实例不能为空");
			}
			// 获得数据库连接和开始事务
			conn = loadNewConnection();
			conn.setAutoCommit(bTrans);
			bTrans = true;
			// 根据主键删除
			this.deleteByKey(conn, pojoList);
			conn.commit();
			conn.setAutoCommit(bTrans);
			bTrans = false;
		} catch (Exception ex) {
			throw new DataAccessException("删除失败：" + ex.getMessage(), ex);
		} finally {
			// 结束事务，关闭连接
			endTransFinal(conn, bTrans);
			this.releaseConnection(conn);
		}
	}

	/**
	 * 根据唯一标识清算参数组合维护反审核
	 * 
	 * @attention C_DSP_CODE、C_PORT_CODE、D_BEGIN的值要使用数据库实际值,而页面显示值可能不同,所以需要增添old字段
	 *            如C_BEGIN_OLD、C_DSP_OLD_CODE、C_PORT_OLD_CODE
	 * @see com.brabelor.framework.api.mvc.dao.GeneralDao#unAuditById(BasePojo,
	 *      java.sql.Connection)
	 */
	@Override
	public <T extends BasePojo> void unAuditById(T basePojo, Connection conn) throws DataAccessException {
		// Runs on the caller's connection and neither commits nor closes it. For IEffectivable
		// pojos, inEffectiveDate is called first. The update then resets the check state to 0 and
		// records checker and time, matching on old code, old portfolio and old begin date.
		PreparedStatement pst = null;
		StringBuffer buf = new StringBuffer();
		try {

			if (basePojo instanceof IEffectivable) {
				autDateProc = new AutoDateProc(this.dbNameResolver, this.sqlbuilder, conn);
				autDateProc.inEffectiveDate((ParamPojo) basePojo);
			}

			buf.append("UPDATE T_P_AO_PARAMS ");
			buf.append(" SET N_CHECK_STATE = 0, ");
			buf.append(" C_CHECK_BY = ?, ");
			buf.append(" C_CHECK_TIME = ? ");
			buf.append(" WHERE C_DSP_CODE = ? ");
			buf.append(" AND C_PORT_CODE = ? ");
			buf.append(" AND D_BEGIN = ? ");

			pst = conn.prepareStatement(buf.toString());
			int index = 1;
			OperationalParam p = (OperationalParam) basePojo;

			pst.setString(index++, p.getOperator());
			pst.setString(index++, p.getAuditDate());
			pst.setString(index++, p.getC_DSP_OLD_CODE());
			pst.setString(index++, p.getC_PORT_OLD_CODE());
			pst.setDate(index++, DbFun.sqlDate(YssFun.toDate(p.getC_BEGIN_OLD())));

			pst.executeUpdate();
		} catch (Exception ex) {
			throw new DataAccessException("更新失败：" + ex.getMessage(), ex);
		} finally {
			this.closeStatementFinal(pst);
		}
	}

	/**
	 * 根据ID列表批量更新清算参数组合维护的审核状态
	 * 
	 * @See com.brabelor.framework.api.mvc.dao.GeneralDao#auditById(java.util.List)
	 */
	@Override
	public void auditById(List<BasePojo> pojoList, int auditState) throws DataAccessException {
		// Pojos are split by whether C_PORT_CLS_CODE is empty: rows without a class code match on
		// code, portfolio and begin date, while rows with one also match the class code. Both
		// prepared statements are reused across their lists, and everything commits together. Each
		// pojo's audit date is overwritten with the current time.
		Connection conn = null;
		PreparedStatement pst = null;
		PreparedStatement pst2 = null;
		StringBuffer buf = new StringBuffer();
		StringBuffer buf2 = new StringBuffer();
		List<BasePojo> list = new ArrayList<BasePojo>();
		List<BasePojo> list2 = new ArrayList<BasePojo>();
		for (BasePojo pojo : pojoList) {
			OperationalParam p = (OperationalParam) pojo;
			if (StringUtil.IsNullOrEmpty(p.getC_PORT_CLS_CODE()))
				list.add(pojo);
		}
		for (BasePojo pojo : pojoList) {
			OperationalParam p = (OperationalParam) pojo;
			if (!StringUtil.IsNullOrEmpty(p.getC_PORT_CLS_CODE()))
				list2.add(pojo);
		}
		boolean bTrans = false;
		try {
			conn = loadNewConnection();
			conn.setAutoCommit(bTrans);
			bTrans = true;
			// 无组合分类的审核
			buf.append("UPDATE T_P_AO_PARAMS ");
			buf.append(" SET N_CHECK_STATE = ?, ");
			buf.append(" C_CHECK_BY = ?, ");
			buf.append(" C_CHECK_TIME = ? ");
			buf.append(" WHERE C_DSP_CODE = ? ");
			buf.append(" AND C_PORT_CODE = ? ");
			buf.append(" AND D_BEGIN = ? ");
			// 有组合分类的审核
			buf2.append("UPDATE T_P_AO_PARAMS ");
			buf2.append(" SET N_CHECK_STATE = ?, ");
			buf2.append(" C_CHECK_BY = ?, ");
			buf2.append(" C_CHECK_TIME = ? ");
			buf2.append(" WHERE C_DSP_CODE = ? ");
			buf2.append(" AND C_PORT_CODE = ? ");
			// nvl maps a null column to a space, and the bind applies the same fallback on the
			// Java side.
			buf2.append(" AND nvl(C_PORT_CLS_CODE,' ') = ? ");
			buf2.append(" AND D_BEGIN = ? ");
			pst = conn.prepareStatement(buf.toString());
			pst2 = conn.prepareStatement(buf2.toString());
			for (BasePojo pojo : list) {
				int index = 1;
				OperationalParam p = (OperationalParam) pojo;
				AuditableParamPojo auditPojo = (AuditableParamPojo) pojo;
				auditPojo.setAuditDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
				pst.setInt(index++, auditState);
				pst.setString(index++, auditPojo.getOperator());
				pst.setString(index++, auditPojo.getAuditDate());
				pst.setString(index++, p.getC_DSP_OLD_CODE());
				pst.setString(index++, p.getC_PORT_OLD_CODE());
				pst.setDate(index++, DbFun.sqlDate(YssFun.toDate(p.getC_BEGIN_OLD())));
				pst.executeUpdate();
			}

			for (BasePojo pojo : list2) {
				int index = 1;
				OperationalParam p = (OperationalParam) pojo;
				AuditableParamPojo auditPojo = (AuditableParamPojo) pojo;
				auditPojo.setAuditDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
				pst2.setInt(index++, auditState);
				pst2.setString(index++, auditPojo.getOperator());
				pst2.setString(index++, auditPojo.getAuditDate());
				pst2.setString(index++, p.getC_DSP_OLD_CODE());
				pst2.setString(index++, p.getC_PORT_OLD_CODE());
				pst2.setString(index++, p.getC_PORT_CLS_CODE() == null ? " " : p.getC_PORT_CLS_CODE());
				pst2.setDate(index++, DbFun.sqlDate(YssFun.toDate(p.getC_BEGIN_OLD())));
				pst2.executeUpdate();
			}
			conn.commit();
			conn.setAutoCommit(bTrans);
			bTrans = false;

		} catch (Exception ex) {
			// On failure the transaction is ended with true before the exception is wrapped.
			// finally calls endTransFinal again with the current bTrans.
			this.endTransFinal(conn, true);
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			this.closeStatementFinal(pst, pst2);
			this.endTransFinal(conn, bTrans);
			this.releaseConnection(conn);
		}

	}

	/**
	 * 获取有参数的业务项代码
	 * 
	 * @return
	 */
	public List<String> getItemParaRelaInfo() throws Exception {
		// Collects distinct item codes from T_S_ITEM_PARA_RELA in the order first seen. The
		// C_DSP_CODE column is selected but not kept.
		List<String> itemList = new ArrayList<String>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";

		try {
			sql = " SELECT a.C_ITEM_CODE, a.C_DSP_CODE FROM T_S_ITEM_PARA_RELA a ";
			conn = loadNewConnection();
			pstmt = conn.prepareStatement(sql);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				if (!itemList.contains(rs.getString("C_ITEM_CODE"))) {
					itemList.add(rs.getString("C_ITEM_CODE"));
				}
			}
			return itemList;
		} catch (Exception ex) {
			logger.log("清算综合参数：获取有参数的业务项代码失败", ex);
			// Failures are logged and rethrown as a plain Exception carrying the original cause.
			throw new Exception("获取有参数的业务项代码失败：" + ex.getMessage(), ex);
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pstmt);
			this.releaseConnection(conn);
		}

	}

	public List<String> insertOrUpdate(List<BasePojo> list) {
		// 维护参数的Guid
		List<String> cidenList = new ArrayList<String>();
		// Upserts each pojo in one transaction: it updates first and inserts only when the update
		// touched no row. The returned list holds only the new ids. Example: three pojos where the
		// first already exists give one update, two inserts and a list of two ids.
		Connection conn = null;

		try {
			if (list == null) {
				throw new InvalidParametersException("list数据不能为空");
			}

			// 获取数据库连接和开始事务
			conn = this.loadNewConnection();
			conn.setAutoCommit(false);

			for (BasePojo pojo : list) {
				// 设置更新时间
				if (pojo instanceof ParamPojo) {
					((ParamPojo) pojo).setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
				}
				// 如果当前记录已经存在则执行更新，不存在再进行插入操作
				if (this.updateData(pojo, conn) == 0) {
					// 保存数据并返回主键
					String ciden = this.insert(pojo, conn);
					cidenList.add(ciden);
				}
			}
			conn.commit();
			conn.setAutoCommit(true);
			// 返回保存信息
			return cidenList;
		} catch (Exception ex) {
			if (ex instanceof YssRuntimeException) {
				throw (DataAccessException) ex;
			}
			logger.log("产品指标配置参数保存失败：" + ex.getMessage());
			throw new DataAccessException("产品指标配置参数保存失败：" + ex.getMessage(), ex);
		} finally {
			this.releaseConnection(conn);
		}

	}

	/**
	 * 更新数据，返回更新数据个数。
	 * 
	 * @param basePojo
	 *            更新数据
	 * @param conn
	 *            数据库连接
	 * @return 更新数据个数。
	 */
	private int updateData(BasePojo basePojo, Connection conn) {
		// Updates value, modifier and modify time on the row matched by portfolio, class code,
		// parameter code and begin date. The affected-row count is returned so insertOrUpdate can
		// tell whether an insert is needed.
		PreparedStatement pstmt = null;
		StringBuffer buf = new StringBuffer();
		int updateCount = 0;

		try {
			buf.append(" UPDATE T_P_AO_PARAMS A ");
			buf.append(" SET A.C_DV_PARAMS_VALUE = ?, A.C_UPDATE_BY = ?, A.C_UPDATE_TIME = ? ");
			// NVL on both sides makes a null class code match a null column. Example: pojo class
			// code null and column null both become ' ', so the row matches.
			buf.append(" WHERE A.C_PORT_CODE = ? AND NVL(A.C_PORT_CLS_CODE, ' ') = NVL(?, ' ') ");
			buf.append(" AND A.C_DSP_CODE = ? AND A.D_BEGIN = ? ");

			pstmt = conn.prepareStatement(buf.toString());
			OperationalParam para = (OperationalParam) basePojo;
			// 设置参数
			int index = 1;
			pstmt.setString(index++, para.getC_DV_PARAMS_VALUE());
			pstmt.setString(index++, para.getModifier());
			pstmt.setString(index++, para.getModifyDate());
			pstmt.setString(index++, para.getC_PORT_CODE());
			pstmt.setString(index++, para.getC_PORT_CLS_CODE());
			pstmt.setString(index++, para.getC_DSP_CODE());
			pstmt.setDate(index++, YssFun.toSqlDate(para.getStartUseDate()));
			updateCount = pstmt.executeUpdate();
		} catch (Exception ex) {
			if (ex instanceof DataAccessException) {
				throw (DataAccessException) ex;
			}
			throw new DataAccessException("更新失败：" + ex.getMessage(), ex);
		} finally {
			this.closeStatementFinal(pstmt);
		}

		return updateCount;
	}

	/**
	 * 获取公共类参数值
	 * 
	 * @param dspCode
	 *            参数代码
	 * @param actDate
	 *            业务日期
	 * @return 参数值，无数据时返回空格
	 */
	public String getPublicParamInfo(String dspCode, String actDate) {
		// Returns the public value of one parameter for a business date. The union takes the
		// template platform value when no audited effective row exists, plus audited rows whose
		// date range covers the date. It keeps only blank class codes, reads the first row, and
		// returns " " when nothing matches or on any error.
		ResultSet rs = null;
		PreparedStatement pst = null;
		Connection dbConn = null;

		// The connection is opened outside the try, so a failure to connect reaches the caller
		// directly instead of becoming " ".
		dbConn = this.loadNewConnection();
		// 取数逻辑为:公用的有效参数及组合的有效参数
		String sql = " SELECT C_DV_PARAMS_VALUE FROM " + "(SELECT C_DSP_CODE, C_DV_PLAT_VALUE AS C_DV_PARAMS_VALUE, NULL AS C_PORT_CLS_CODE " + " FROM V_S_DSP_PARA A WHERE NOT EXISTS (SELECT C_DSP_CODE FROM V_P_AO_PARAMS B "
				+ " WHERE D_BEGIN <= ? AND D_END >= ? AND N_CHECK_STATE = 1 AND B.C_DSP_CODE = A.C_DSP_CODE) " + " UNION ALL " + "SELECT C_DSP_CODE, C_DV_PARAMS_VALUE, C_PORT_CLS_CODE FROM V_P_AO_PARAMS "
				+ " WHERE D_BEGIN <= ? AND D_END >= ? AND N_CHECK_STATE = 1) " + " WHERE C_DSP_CODE = ? AND TRIM (C_PORT_CLS_CODE) IS NULL ";
		try {
			// The business date is bound four times, once for each side of the two D_BEGIN <= date
			// <= D_END windows, and then the parameter code.
			Object[] params = new Object[] { DbFun.sqlDate(YssFun.toDate(actDate)), DbFun.sqlDate(YssFun.toDate(actDate)), DbFun.sqlDate(YssFun.toDate(actDate)), DbFun.sqlDate(YssFun.toDate(actDate)), dspCode };
			pst = QueryRunner.preparedStatement(dbConn, sql, params);
			rs = pst.executeQuery();
			if (!rs.next()) {
				return " ";
			} else {
				return rs.getString("C_DV_PARAMS_VALUE");
			}
		} catch (Exception e) {
			logger.log("获取产品估值参数的公共类参数失败！", e);
			return " ";
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pst);
			this.releaseConnection(dbConn);
		}
	}

	// 获取各组合自定义参数
	public Map<String, List<String>> getAllPortCustomParam(String paraType) throws Exception {
		// Groups portfolio codes by parameter code for rows that have a portfolio-specific value.
		// paraType is bound twice. Example: rows (A,P1), (A,P2), (B,P1) give {A:[P1,P2], B:[P1]},
		// and repeated portfolios are kept.
		Connection conn = null;
		Map<String, List<String>> portParamMap = new HashMap<String, List<String>>();
		PreparedStatement ptmt = null;
		ResultSet rs = null;
		String sql = "";
		CoParamSqlBuilder dsSqlBuilder = null;

		try {
			dsSqlBuilder = new CoParamSqlBuilder();
			conn = loadNewConnection();
			sql = dsSqlBuilder.getAllPortCustomParam();
			ptmt = conn.prepareStatement(sql);
			ptmt.setString(1, paraType);
			ptmt.setString(2, paraType);
			rs = ptmt.executeQuery();
			while (rs.next()) {
				List<String> portList = new ArrayList<String>();
				if (portParamMap.containsKey(rs.getString(CoParamColumnName.c_DSP_CODE.toString()))) {
					portParamMap.get(rs.getString(CoParamColumnName.c_DSP_CODE.toString())).add(rs.getString("C_PORT_CODE"));
				} else {
					portList.add(rs.getString("C_PORT_CODE"));
					portParamMap.put(rs.getString(CoParamColumnName.c_DSP_CODE.toString()), portList);
				}
			}
			return portParamMap;
		} catch (Exception e) {
			throw new DataAccessException("根据所有设置过组合自定义参数的数据列表出错", e);
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(ptmt);
			this.releaseConnection(conn);
		}
	}
	
	/**
	 * Maps every parameter code to its C_DSP_NAME. A later row with the same code overwrites an
	 * earlier one, unlike getKeyConvertMap.
	 */
	public HashMap<String, String> getParamCodeConvertMap() throws ServiceException {
		HashMap<String, String> map = new HashMap<String, String>();
		Connection conn = null;
		PreparedStatement ptmt = null;
		ResultSet rs = null;
		String sql = "";
		CoParamSqlBuilder dsSqlBuilder = null;
		try {
			dsSqlBuilder = new CoParamSqlBuilder();
			sql = dsSqlBuilder.getAllDataSql();
			conn = loadNewConnection();
			ptmt = conn.prepareStatement(sql);
			rs = ptmt.executeQuery();
			while (rs.next()) {
				map.put(rs.getString(CoParamColumnName.c_DSP_CODE.toString()), rs.getString("C_DSP_NAME"));
			}
			return map;
		} catch (Exception e) {
			throw new DataAccessException("获取参数数据出错。", e);
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(ptmt);
			this.releaseConnection(conn);
		}
	}

	/**
	 * Groups mapped parameters by C_REF_CODE. Rows with no reference code are mapped and then
	 * skipped, so they appear in no group.
	 */
	public Map<String, List<OperationalParam>> getRefParam() throws ServiceException {
		Map<String, List<OperationalParam>> map = new HashMap<String, List<OperationalParam>>();
		Connection conn = null;
		PreparedStatement ptmt = null;
		ResultSet rs = null;
		String sql = "";
		CoParamSqlBuilder dsSqlBuilder = null;
		ResultSetTools rsTools = null;
		try {
			dsSqlBuilder = new CoParamSqlBuilder();
			rsTools = new ResultSetTools(this.dbNameResolver, dsSqlBuilder);
			sql = dsSqlBuilder.getAllDataSql();
			conn = loadNewConnection();
			ptmt = conn.prepareStatement(sql);
			rs = ptmt.executeQuery();
			OperationalParam pojo = null;
			List<OperationalParam> tlist = null;
			while (rs.next()) {
				pojo = (OperationalParam) rsTools.ResultToBeanGeneric(rs, OperationalParam.class);
				if (rs.getString("C_REF_CODE") == null)
					continue;
				if (map.containsKey(rs.getString("C_REF_CODE"))) {
					map.get(rs.getString("C_REF_CODE")).add(pojo);
				} else {
					tlist = new ArrayList<OperationalParam>();
					tlist.add(pojo);
					map.put(rs.getString("C_REF_CODE"), tlist);
				}
			}
			return map;
		} catch (Exception e) {
			throw new DataAccessException("获取参数数据出错。", e);
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(ptmt);
			this.releaseConnection(conn);
		}
	}
	
	public String getCNnameByCode(String codeStr) {
		StringBuffer rlt = new StringBuffer("");
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		try {
			conn = loadNewConnection();
			// INSTR matches each detail row whose code appears anywhere inside codeStr. The names
			// are joined with a trailing "|" in result-set order. Example: codes P and Q found in
			// "P|Q" give "nameP|nameQ|".
			sql = " SELECT C_IC_NAME FROM T_C_IC_DETAIL WHERE  INSTR (? , C_IC_CODE) >0 "; // 解锁清单中的 CL001|CL002  数据库中：A|B
			pstmt = conn.prepareStatement(sql);
			logger.debug(sql);
			pstmt.setString(1, codeStr);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				rlt.append(rs.getString("C_IC_NAME")).append("|");
			}
		} catch (Exception ex) {
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pstmt);
			this.releaseConnection(conn);
		}
		return rlt.toString();
	}
	
	public HashMap<String, String>  getCNnameByCode( ) {
		// Returns code-to-name pairs for rows with c_ispub = 0 and c_idf_flag 'SYS'.
		// queryByConditionPage uses this map to name UNLOCKCLLIST values.
		HashMap<String, String> rlt = new HashMap<String, String>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		try {
			conn = loadNewConnection();
			sql = " SELECT C_IC_CODE , C_IC_NAME FROM T_C_IC_DETAIL WHERE  c_ispub = 0 and c_idf_flag='SYS' "; // 解锁清单中的 CL001|CL002  数据库中：A|B
		
			pstmt = conn.prepareStatement(sql);
			logger.debug(sql);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				rlt.put(rs.getString("C_IC_CODE"), rs.getString("C_IC_NAME"));
			}
		} catch (Exception ex) {
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pstmt);
			this.releaseConnection(conn);
		}
		return rlt;
	}
	
	public List<List<String>> getseatCodes(String code) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		List<List<String>> seatCodes = new ArrayList<List<String>>();
		try {
			conn = loadNewConnection();
			// Returns the channels linked to one portfolio through audited RELA_TD_SEAT relations.
			// Each inner list has exactly two entries, name first and code second.
			sql = " select C_TD_CHAN_NAME,C_TD_CHAN_CODE from T_P_AB_TD_CHAN WHERE C_TD_CHAN_CODE IN (select c_rela_code from T_P_AB_PORT_RELA where c_rela_type = 'RELA_TD_SEAT' and n_check_state = '1'  and c_port_code = ?) "; 
			pstmt = conn.prepareStatement(sql);
			logger.debug(sql);
			pstmt.setString(1, code);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				List<String> seatList = new ArrayList<String>();
				seatList.add(rs.getString("C_TD_CHAN_NAME"));
				seatList.add(rs.getString("C_TD_CHAN_CODE"));
				seatCodes.add(seatList);
			}
		} catch (Exception ex) {
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pstmt);
			this.releaseConnection(conn);
		}
		return seatCodes;
	}
}
