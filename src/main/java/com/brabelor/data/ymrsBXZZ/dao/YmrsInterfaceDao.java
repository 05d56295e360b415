/*
 * Builds journal-line records (BxzzInterface) from the builder's condition query, limited by a
 * comma-separated port list and a date range, and renders them as tab-separated text. A per-day
 * serial lives in the date and autoId fields and in the T_D_YMRS_KM row with N_BX_TAG = 9: the
 * constructor loads it, queryDataByCondition advances and saves it, and queryByConditionPage only
 * reads it. The page and count methods share the same optional subject filters and parameter
 * binding, while getNoKmMap and getNoTzzhMap report rows or ports the export cannot cover.
 * createFileName and buildTXTExpStyle cast each element to BxzzInterface, so they take
 * queryDataByCondition's list.
 */
package com.brabelor.data.ymrsBXZZ.dao;

import com.ibm.icu.text.SimpleDateFormat;
import com.brabelor.data.bxzzInterface.pojo.BxzzInterface;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.mvc.pojo.sysinit.HeadKey;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * desc : 英美瑞斯报销中转接口dao层 <br>
 */
public class YmrsInterfaceDao extends GeneralDao {

	/**
	 * Day of the current serial as yyyyMMdd, empty until loaded or first assigned; it is kept in
	 * the C_PORT_CODE column of the tagged row.
	 */
	private String date = "";
	
	/**
	 * Three-digit serial within that day, such as 004, kept in the C_KM_CODE column of the same
	 * row.
	 */
	private String autoId = "";
	
	private YmrsInterfaceSqlBulider ymrsInterfaceSqlBulider = null;
	
	public YmrsInterfaceDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		// The builder passed in must be a YmrsInterfaceSqlBulider, or this cast fails during
		// construction.
		this.ymrsInterfaceSqlBulider = (YmrsInterfaceSqlBulider) sqlBuilder;
		// The field initializer has already set date to empty, so each new instance loads the
		// stored serial here once; a load failure is only logged and leaves both fields empty.
		if ("".equals(date)) {
			try {
				initGlobalParam();
			} catch (Exception e) {
				logger.log(e.getMessage());
			}
		}
	}
	
	/**
	 * Returns one page of preview lines with optional prefix filters on C_GZ_KM_CODE and C_ZZKM,
	 * without changing the stored serial; errors are logged, not thrown, so a failure looks like a
	 * short or empty page.
	 */
	@Override
	public List<BasePojo> queryByConditionPage(HashMap<String, Object> paraMap,
			PageInation page, Class<?> clazz) {
		List<BasePojo> pojoList = new ArrayList<BasePojo>();
		// Serial shown in the preview is 001 unless the stored date is today; then it is the
		// stored serial plus one (autoId 004 gives 005), the same number queryDataByCondition
		// would assign next.
		String id = "001";
		if (!"".equals(date) && DateUtil.dayDiff(DateUtil.stringtoDate(date, "yyyyMMdd"), new Date()) == 0) {
			id = String.format("%03d", Integer.parseInt(autoId) + 1);
		}
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		try {
			conn = loadNewConnection();
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String nowTime = dateFormat.format(new Date());
			sql = ymrsInterfaceSqlBulider.getQueryConditionSql(null);
			/* ====== 组合科目刷选条件 ====== */
			if (paraMap.containsKey("C_GZ_KM_CODE")) {
				// Prefix match on the value followed by '%', e.g. 1002 matches 100201. Filter
				// values are inlined as literals with quotes doubled, not bound, so the parameter
				// indexes below stay the same with or without filters.
				sql += " WHERE C_GZ_KM_CODE LIKE '" + escapeSqlLiteral(paraMap.get("C_GZ_KM_CODE")) + "'||'%' ";
				if (paraMap.containsKey("C_ZZKM")) {
					sql += " AND C_ZZKM LIKE '" + escapeSqlLiteral(paraMap.get("C_ZZKM")) + "'||'%' ";
				}
			} else if (paraMap.containsKey("C_ZZKM")) {
				sql += " WHERE C_ZZKM LIKE '" + escapeSqlLiteral(paraMap.get("C_ZZKM")) + "'||'%' ";
			}
			sql = buildPagingSql(sql, page);
			pstmt = conn.prepareStatement(sql);
			// Bind order: current time as yyyy-MM-dd HH:mm:ss text, then three groups of port
			// array, begin date and end date, ten values in all.
			int index = 1;
			pstmt.setString(index ++, nowTime);
			for (int i=0; i < 3; i++) {
				// The comma-separated port string becomes an SQL array for each group; D_BEGIN and
				// D_END must be yyyy-MM-dd strings.
				pstmt.setArray(index ++, OraDbTool.newInstance().sqlOverLongCondition((String) paraMap.get("ARRAY_C_PORT_CODE"), conn));
				pstmt.setDate(index ++, YssFun.toSqlDate(DateUtil.stringtoDate((String)paraMap.get("D_BEGIN"), "yyyy-MM-dd")));
				pstmt.setDate(index ++, YssFun.toSqlDate(DateUtil.stringtoDate((String)paraMap.get("D_END"), "yyyy-MM-dd")));
			}
			rs = pstmt.executeQuery();
			while (rs.next()) {
				// Rows without a mapped C_ZZKM produce no line; getNoKmMap reports rows by this
				// same empty test.
				if (StringUtil.IsNullOrEmpty(rs.getString("C_ZZKM"))) {
					continue;
				}
				BxzzInterface pojo = new BxzzInterface();
				// The set-of-books id is the fixed prefix, the row's SOURCE_BATCH_ID and the
				// three-digit serial.
				pojo.setC_SET_OF_BOOKS_ID("GDZQZG" + rs.getString("SOURCE_BATCH_ID") + id);
				pojo.setD_ACCOUNTING_DATE(rs.getDate("D_CHK_ACC"));
				pojo.setC_CURRENCY_CODE(rs.getString("C_DC_CODE"));
				pojo.setD_CURRENCY_CONVERSION_DATE(rs.getDate("D_CHK_ACC"));
				// The timestamp is turned to text and reparsed with the seconds pattern; a null
				// DATE_CREATED throws and ends the loop through the catch below.
				pojo.setD_DATE_CREATED(dateFormat.parse(rs.getTimestamp("DATE_CREATED").toString()));
				pojo.setN_ENTERED_DR(rs.getBigDecimal("ENTERED_DR"));		
				pojo.setN_ENTERED_CR(rs.getBigDecimal("ENTERED_CR"));
				pojo.setC_USER_CURRENCY_CONVERSION_TYPE("0");	
				pojo.setC_ACTUAL_FLAG("A");		
				pojo.setC_SEGMENT1("S00010000");		
				pojo.setC_SEGMENT2(rs.getString("SEGMENT2"));		
				pojo.setC_SEGMENT3(rs.getString("C_ZZKM"));		
				pojo.setC_SEGMENT4(rs.getString("SEGMENT4"));		
				pojo.setC_SEGMENT5(rs.getString("SEGMENT5"));		
				pojo.setC_SEGMENT6("0");	
				pojo.setC_SEGMENT7(rs.getString("C_INVEST_ACC_CODE"));
				pojo.setC_SEGMENT8("0");	
				pojo.setC_SEGMENT9("0");	
				// A null ATTRIBUTE7 becomes an empty string so its export column is blank.
				pojo.setC_ATTRIBUTE7(rs.getString("ATTRIBUTE7") == null?"":rs.getString("ATTRIBUTE7"));	
				pojo.setC_USER_JE_SOURCE_NAME("示例公司" + rs.getString("C_DESC"));
				pojoList.add(pojo);
			}
		} catch (Exception ex) {
			logger.log(ex.getMessage());
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return pojoList;
	}
	
	/**
	 * 转义SQL字符串常量中的单引号
	 * @param value
	 * @return
	 */
	private String escapeSqlLiteral(Object value) {
		// Doubles each single quote so the value stays inside one SQL string literal, e.g. O'K
		// becomes O''K; a null value becomes the text null.
		return String.valueOf(value).replace("'", "''");
	}
	
	/**
	 * 初始化全局变量数值
	 * @throws Exception
	 */
	private void initGlobalParam() throws Exception {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		try {
			conn = loadNewConnection();
			
			// Reads only the first row tagged N_BX_TAG = 9, whose C_PORT_CODE holds the date and
			// C_KM_CODE the serial.
			sql = "SELECT C_PORT_CODE,C_KM_CODE FROM T_D_YMRS_KM WHERE N_BX_TAG = 9 ";
			pstmt = conn.prepareStatement(sql);
			rs = pstmt.executeQuery();
			// With no such row both fields stay empty, so the next queryDataByCondition inserts a
			// fresh row.
			if (rs.next()) {
				date = rs.getString("C_PORT_CODE");
				autoId = rs.getString("C_KM_CODE");
			}
		} catch (Exception ex) {
			logger.log(ex.getMessage());
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}
	
	/**
	 * 插入参数到数据库中
	 * @param dateStr
	 * @param id
	 */
	private void insertParamToDB(String dateStr, String id) throws Exception {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		try {
			conn = loadNewConnection();
			sql = " INSERT INTO T_D_YMRS_KM "
					+ "(C_IDEN,C_PORT_CODE,C_KM_CODE,N_BX_TAG,N_CHECK_STATE,C_UPDATE_BY,C_UPDATE_TIME) "
					+ " VALUES(SEQU_D_YMRS_KM.NEXTVAL,?,?,9,0,' ',' ') ";
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, dateStr);
			pstmt.setString(2, id);
			pstmt.executeUpdate();
		} catch (Exception ex) {
			logger.log(ex.getMessage());
			throw ex;
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}
	
	/**
	 * 更新参数到数据库中
	 * @param dateStr
	 * @param id
	 */
	private void updateParamInDB(String dateStr, String id) throws Exception {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		try {
			conn = loadNewConnection();
			// Overwrites date and serial in the tagged row; errors are rethrown, stopping
			// queryDataByCondition before its query runs.
			sql = " UPDATE T_D_YMRS_KM SET C_PORT_CODE = ?,C_KM_CODE = ? WHERE N_BX_TAG = 9 ";
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, dateStr);
			pstmt.setString(2, id);
			pstmt.executeUpdate();
		} catch (Exception ex) {
			logger.log(ex.getMessage());
			throw ex;
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}

	/**
	 * Counts the rows the page query turns into lines, with the same filters and binding; any
	 * error is logged and 0 is returned.
	 */
	@Override
	public int queryByConditionCount(HashMap<String, Object> paraMap) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		int recCount = 0;
		try {
			conn = loadNewConnection();
			// The count wraps the page query with the same filters and skips rows without a
			// mapped C_ZZKM, so binding starts with the current time, then the three port/date groups.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sql = ymrsInterfaceSqlBulider.getQueryConditionSql(null);
			if (paraMap.containsKey("C_GZ_KM_CODE")) {
				sql += " WHERE C_GZ_KM_CODE LIKE '" + escapeSqlLiteral(paraMap.get("C_GZ_KM_CODE")) + "'||'%' ";
				if (paraMap.containsKey("C_ZZKM")) {
					sql += " AND C_ZZKM LIKE '" + escapeSqlLiteral(paraMap.get("C_ZZKM")) + "'||'%' ";
				}
			} else if (paraMap.containsKey("C_ZZKM")) {
				sql += " WHERE C_ZZKM LIKE '" + escapeSqlLiteral(paraMap.get("C_ZZKM")) + "'||'%' ";
			}
			// The outer NOT NULL test matches the page loop, which skips rows with an empty
			// C_ZZKM.
			sql = "SELECT COUNT(1) FROM (" + sql + ") WHERE C_ZZKM IS NOT NULL ";
			pstmt = conn.prepareStatement(sql);
			int index = 1;
			pstmt.setString(index++, dateFormat.format(new Date()));
			for (int i=0; i < 3; i++) {
				pstmt.setArray(index++, OraDbTool.newInstance().sqlOverLongCondition((String) paraMap.get("ARRAY_C_PORT_CODE"), conn));
				pstmt.setDate(index++, YssFun.toSqlDate(DateUtil.stringtoDate((String)paraMap.get("D_BEGIN"), "yyyy-MM-dd")));
				pstmt.setDate(index++, YssFun.toSqlDate(DateUtil.stringtoDate((String)paraMap.get("D_END"), "yyyy-MM-dd")));
			}
			rs = pstmt.executeQuery();
			while (rs.next()) {
				recCount = rs.getInt(1);
			}
		} catch (Exception ex) {
			logger.log(ex.getMessage());
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return recCount;
	}
	
	/**
	 * 获取要下发的中转数据<br>
	 * @param paraMap
	 * @return
	 * @throws Exception
	 */
	public List<BasePojo> queryDataByCondition(HashMap<String, Object> paraMap) throws Exception {
		List<BasePojo> pojoList = new ArrayList<BasePojo>();
		// The serial is advanced and saved before the query runs: with no stored date a row is
		// inserted with today and 001; a positive day gap from the stored date resets to 001;
		// otherwise it grows by one, e.g. 007 becomes 008. A query failing afterwards still leaves
		// the new number saved.
		if ("".equals(date)) {
			autoId = "001";
			date = DateUtil.getCurrDate("yyyyMMdd");
			insertParamToDB(date, autoId);
		} else if (DateUtil.dayDiff(DateUtil.stringtoDate(date, "yyyyMMdd"), new Date()) > 0) {
			autoId = "001";
			date = DateUtil.getCurrDate("yyyyMMdd");
			updateParamInDB(date, autoId);
		} else {
			// %03d pads to three digits but sets no upper limit, so 999 becomes 1000 and the id
			// gains a character.
			autoId = String.format("%03d", Integer.parseInt(autoId) + 1);
			updateParamInDB(date, autoId);
		}
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		try {
			conn = loadNewConnection();
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String nowTime = dateFormat.format(new Date());
			// No subject filters are added here, so each row in the port and date range with a
			// mapped C_ZZKM is exported.
			sql = ymrsInterfaceSqlBulider.getQueryConditionSql(null);
			pstmt = conn.prepareStatement(sql);
			int index = 1;
			pstmt.setString(index ++, nowTime);
			for (int i=0; i < 3; i++) {
				pstmt.setArray(index ++, OraDbTool.newInstance().sqlOverLongCondition((String) paraMap.get("ARRAY_C_PORT_CODE"), conn));
				pstmt.setDate(index ++, YssFun.toSqlDate(DateUtil.stringtoDate((String)paraMap.get("D_BEGIN"), "yyyy-MM-dd")));
				pstmt.setDate(index ++, YssFun.toSqlDate(DateUtil.stringtoDate((String)paraMap.get("D_END"), "yyyy-MM-dd")));
			}
			rs = pstmt.executeQuery();
			while (rs.next()) {
				if (StringUtil.IsNullOrEmpty(rs.getString("C_ZZKM"))) {
					continue;
				}
				BxzzInterface pojo = new BxzzInterface();
				// id构成：GDZQZG + 时间：YYYYMMDD+三位流水
				pojo.setC_SET_OF_BOOKS_ID("GDZQZG" + date + autoId);
				pojo.setD_ACCOUNTING_DATE(rs.getDate("D_CHK_ACC"));
				pojo.setC_CURRENCY_CODE(rs.getString("C_DC_CODE"));
				pojo.setD_CURRENCY_CONVERSION_DATE(rs.getDate("D_CHK_ACC"));
				pojo.setD_DATE_CREATED(dateFormat.parse(rs.getTimestamp("DATE_CREATED").toString()));
				pojo.setN_ENTERED_DR(rs.getBigDecimal("ENTERED_DR"));		
				pojo.setN_ENTERED_CR(rs.getBigDecimal("ENTERED_CR"));
				pojo.setC_USER_CURRENCY_CONVERSION_TYPE("0");	
				pojo.setC_ACTUAL_FLAG("A");		
				pojo.setC_SEGMENT1("S00010000");		
				pojo.setC_SEGMENT2(rs.getString("SEGMENT2"));		
				pojo.setC_SEGMENT3(rs.getString("C_ZZKM"));		
				pojo.setC_SEGMENT4(rs.getString("SEGMENT4"));		
				pojo.setC_SEGMENT5(rs.getString("SEGMENT5"));		
				pojo.setC_SEGMENT6("0");	
				pojo.setC_SEGMENT7(rs.getString("C_INVEST_ACC_CODE"));
				pojo.setC_SEGMENT8("0");	
				pojo.setC_SEGMENT9("0");	
				pojo.setC_ATTRIBUTE7(rs.getString("ATTRIBUTE7") == null?"":rs.getString("ATTRIBUTE7"));	
				pojo.setC_USER_JE_SOURCE_NAME("示例公司" + rs.getString("C_DESC"));
				
				pojoList.add(pojo);
			}
		} catch (Exception ex) {
			logger.log(ex.getMessage());
			throw ex;
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return pojoList;
	}
	
	/**
	 * 获取第三方未映射的科目 <br>
	 * @param paraMap
	 * @return
	 */
	public String getNoKmMap(HashMap<String, Object> paraMap) {
		// Builds one line per returned row whose C_ZZKM is empty, e.g. 组合【P1】科目【1002】 plus CRLF;
		// an empty result means no such row or a logged query failure.
		String ret = "";
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		try {
			conn = loadNewConnection();
			sql = ymrsInterfaceSqlBulider.getNoKmSql();
			pstmt = conn.prepareStatement(sql);
			int index = 1;
			// This query takes only the nine port and date values, without the leading time
			// parameter.
			for (int i=0; i < 3; i++) {
				pstmt.setArray(index ++, OraDbTool.newInstance().sqlOverLongCondition((String) paraMap.get("ARRAY_C_PORT_CODE"), conn));
				pstmt.setDate(index ++, YssFun.toSqlDate(DateUtil.stringtoDate((String)paraMap.get("D_BEGIN"), "yyyy-MM-dd")));
				pstmt.setDate(index ++, YssFun.toSqlDate(DateUtil.stringtoDate((String)paraMap.get("D_END"), "yyyy-MM-dd")));
			}
			rs = pstmt.executeQuery();
			while (rs.next()) {
				if (StringUtil.IsNullOrEmpty(rs.getString("C_ZZKM"))) {
					ret += "组合【" + rs.getString("C_GZ_PORT_CODE");
					ret += "】科目【" + rs.getString("C_GZ_KM_CODE") + "】\r\n";
				}
			}
		} catch (Exception ex) {
			logger.log(ex.getMessage());
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return ret;
	}
	
	/**
	 * 获取未维护的第三方账户 <br>
	 * @param paraMap
	 * @return
	 */
	public String getNoTzzhMap(HashMap<String, Object> paraMap) {
		String ret = "";
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		try {
			conn = loadNewConnection();
			sql = ymrsInterfaceSqlBulider.getNoTzzhSql();
			// Starts from the requested port codes and removes each one the query returns; the
			// ports left over are reported.
			List<String> portArray = StringUtil.split((String) paraMap.get("ARRAY_C_PORT_CODE"), ",");
			pstmt = conn.prepareStatement(sql);
			int index = 1;
			pstmt.setArray(index ++, OraDbTool.newInstance().sqlOverLongCondition((String) paraMap.get("ARRAY_C_PORT_CODE"), conn));
			rs = pstmt.executeQuery();
			while (rs.next()) {
				if (portArray.contains(rs.getString("C_PORT_CODE"))) {
					portArray.remove(rs.getString("C_PORT_CODE"));
				}
			}
			if (!portArray.isEmpty()) {
				for (String port : portArray) {
					// Each leftover port is written as 【code】 plus CRLF; an empty string means
					// every port was found or the query failed.
					ret += "【" + port + "】\r\n";
				}
			}
		} catch (Exception ex) {
			logger.log(ex.getMessage());
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return ret;
	}
	
	/**
	 * 获取凭证名称 <br>
	 * @param pojoList
	 * @return
	 * @throws Exception
	 */
	public String createFileName(List<BasePojo> pojoList) throws Exception {
		// Names the file after the first record's set-of-books id, trimmed, plus .TXT, e.g. ABC001
		// gives ABC001.TXT; an empty list gives an empty name. Lines from one queryDataByCondition
		// call all carry the same id.
		String fileName = "";
		Iterator iterator = pojoList.iterator();
		if (iterator.hasNext()) {
			BasePojo pojo = (BasePojo) iterator.next();		
			BxzzInterface zzPojo = (BxzzInterface) pojo;
			fileName = zzPojo.getC_SET_OF_BOOKS_ID().trim() + ".TXT";
		}
		return fileName;
	}
	
	/**
	 * 生成文件内容 <br>
	 * @param pojoList
	 * @param headKeyList
	 * @return
	 * @throws Exception
	 */
	public StringBuffer buildTXTExpStyle(List<BasePojo> pojoList,List<HeadKey> headKeyList ) throws Exception {
		// Writes one CRLF-terminated line per record with columns in headKeyList order, dates as
		// yyyyMMdd; keys not handled below still add an empty column.
		StringBuffer buf = new StringBuffer();
		SimpleDateFormat dateFomate = new SimpleDateFormat("yyyyMMdd");
		Iterator iterator = pojoList.iterator();
		while (iterator.hasNext()) {
			BasePojo pojo = (BasePojo) iterator.next();
			BxzzInterface bxzzPojo = (BxzzInterface) pojo;
			Iterator iterator2 = headKeyList.iterator();
			while (iterator2.hasNext()) {
				String value = "";
				HeadKey headKey = (HeadKey) iterator2.next();
				if ("C_SET_OF_BOOKS_ID".equals(headKey.getKey())) {
					value = bxzzPojo.getC_SET_OF_BOOKS_ID();
				} else if ("D_ACCOUNTING_DATE".equals(headKey.getKey())) {
					value = dateFomate.format(bxzzPojo.getD_ACCOUNTING_DATE());
				} else if ("C_CURRENCY_CODE".equals(headKey.getKey())) {
					value = bxzzPojo.getC_CURRENCY_CODE();
				} else if ("D_CURRENCY_CONVERSION_DATE".equals(headKey.getKey())) {
					value = dateFomate.format(bxzzPojo.getD_CURRENCY_CONVERSION_DATE());
				} else if ("N_ENTERED_DR".equals(headKey.getKey())) {
					// A zero amount gives an empty column; any other amount is left-justified in
					// 16 characters with two decimals, e.g. 1234.5 becomes 1234.50 followed by
					// nine spaces.
					if (bxzzPojo.getN_ENTERED_DR() != null && new BigDecimal(0).compareTo(bxzzPojo.getN_ENTERED_DR()) == 0) {
						value = "";
					} else {
						value = String.format("%-16.2f", bxzzPojo.getN_ENTERED_DR());
					}
				} else if ("N_ENTERED_CR".equals(headKey.getKey())) {
					if (bxzzPojo.getN_ENTERED_CR() != null && new BigDecimal(0).compareTo(bxzzPojo.getN_ENTERED_CR()) == 0) {
						value = "";
					} else {
						value = String.format("%-16.2f", bxzzPojo.getN_ENTERED_CR());
					}
				} else if ("C_ACTUAL_FLAG".equals(headKey.getKey())) {
					value = bxzzPojo.getC_ACTUAL_FLAG();
				} else if ("C_SEGMENT1".equals(headKey.getKey())) {
					value = bxzzPojo.getC_SEGMENT1();
				} else if ("C_SEGMENT2".equals(headKey.getKey())) {
					value = bxzzPojo.getC_SEGMENT2();
				} else if ("C_SEGMENT3".equals(headKey.getKey())) {
					value = bxzzPojo.getC_SEGMENT3();
				} else if ("C_SEGMENT4".equals(headKey.getKey())) {
					value = bxzzPojo.getC_SEGMENT4();
				} else if ("C_SEGMENT5".equals(headKey.getKey())) {
					value = bxzzPojo.getC_SEGMENT5();
				} else if ("C_SEGMENT6".equals(headKey.getKey())) {
					value = bxzzPojo.getC_SEGMENT6();
				} else if ("C_SEGMENT7".equals(headKey.getKey())) {
					value = bxzzPojo.getC_SEGMENT7();
				} else if ("C_SEGMENT8".equals(headKey.getKey())) {
					value = bxzzPojo.getC_SEGMENT8();
				} else if ("C_SEGMENT9".equals(headKey.getKey())) {
					value = bxzzPojo.getC_SEGMENT9();
				} else if ("C_USER_JE_SOURCE_NAME".equals(headKey.getKey())) {
					value = bxzzPojo.getC_USER_JE_SOURCE_NAME();
				}  else if ("C_ATTRIBUTE7".equals(headKey.getKey())) {
					value = bxzzPojo.getC_ATTRIBUTE7();
				}
				// Only the set-of-books column is written without a leading tab, so a line starts
				// cleanly only when that key comes first in headKeyList.
				if ("C_SET_OF_BOOKS_ID".equals(headKey.getKey())) {
					buf.append(value);
				} else {
					buf.append("\t").append(value);
				}
			}
			buf.append("\r\n");
		}
		return buf;
	}

}
