/*
 * Reads, writes, reverses and checks general-ledger voucher rows in CUX_INVESTMENT_INTERFACE and
 * CGL_INVESTMENT_INTERFACE, which are reached through a DbLink connection from getInterfaceConn,
 * and in their local _R copies, which are reached through loadNewConnection. The export path
 * starts in exportDataToOracle and, for each port, runs deleteData, queryMaxBatchNumber and
 * doExportVoucherToOra; the last of these chains checkRateSetting, insertAndUpdateData and
 * ExportDataToOracle. Port codes become asset codes through the PORT cache, and those codes are
 * what JSZ_SET_ID holds. queryTransDictInfo supplies slash-separated books, rule, batch and group
 * values for each port. Connections passed in as parameters are never closed by these methods.
 */
package com.brabelor.data.bxzzInterface.dao;

import com.ibm.icu.text.SimpleDateFormat;
import com.brabelor.cache.PortCache;
import com.brabelor.data.bxzzInterface.pojo.BxzzInterface;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.DbLink;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.exception.YssRuntimeException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.framework.util.PojoUtils;
import com.brabelor.platform.support.dataservice.service.IDbLinkDataService;

import java.beans.PropertyDescriptor;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import tools.db.DBConnection;

/**
 * API接口查询数据dao实现类
 */
public class BxzzInterfaceDao extends GeneralDao {

	/**
	 * The same SQLBuilder that is handed to the superclass, kept under its concrete type so the
	 * DAO can call the named SQL getters used by the validate, temp-table and segment-check
	 * methods.
	 */
	private BxzzInterfaceSqlBulider bxzzInterfaceSqlBulider = null;

	public BxzzInterfaceDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		// The cast throws ClassCastException for any other builder type, so this DAO can only be
		// built with a BxzzInterfaceSqlBulider.
		bxzzInterfaceSqlBulider = (BxzzInterfaceSqlBulider) sqlBuilder;
	}

	/**
	 * 查询接口表中的会计凭证数据
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public List<BasePojo> queryByCondition(HashMap<String, Object> paraMap, Class<?> cls) {

		// Returns every row of the chosen interface table whose JSZ_SET_ID is one of the ports'
		// asset codes and whose ACCOUNTING_DATE falls from D_BEGIN through the last day of D_END's
		// month. There is no status or reversal filter, and rows are sorted by SET_OF_BOOKS_ID,
		// then jsz_batch_id. When no remote connection can be made, the method logs the failure
		// and returns an empty list instead of throwing.
		List<BasePojo> pojoList = new ArrayList<BasePojo>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSetTools rsTools = null;
		ResultSet rs = null;
		String table = "";
		String sql = "";
		// "OF_DATA" means the remote interface database; C_DATA_SOURCE from the map replaces this
		// default before it is tested.
		String dataSource = "OF_DATA";
		String field1 = "FIELD1";
		String field2 = "FIELD2";
		PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
		// This split runs before the try block, so a missing ARRAY_C_PORT_CODE key surfaces as a
		// NullPointerException rather than as a DataAccessException.
		String[] portArray = paraMap.get("ARRAY_C_PORT_CODE").toString().split(",");
		String assCodes = "";
		Date beginDate = null;
		Date endDate = null;

		try {
			beginDate = YssFun.toDate(paraMap.get("D_BEGIN").toString());
			// The end date is widened to the last natural day of its month, so a D_END on the 10th
			// of a 30-day month queries through the 30th.
			endDate = DateUtil.getLastNatureDayOnMonth(YssFun.toDate(paraMap.get("D_END").toString()));
			for (String portCode : portArray) {
				Port port = portCache.getCacheByKey(portCode);
				assCodes += port.getC_ASS_CODE() + ",";
			}

			dataSource = paraMap.get("C_DATA_SOURCE").toString();

			// The trailing comma is cut before DbFun.sqlIn builds the text placed inside IN (...).
			// Ports P1,P2 with asset codes A1,A2 give "A1,A2," and then "A1,A2". The codes are
			// written into the SQL text; only the two dates are bound.
			assCodes = DbFun.sqlIn(assCodes.substring(0, assCodes.length() - 1));
			rsTools = new ResultSetTools(this.dbNameResolver, this.sqlbuilder);

			// An INTERFACE value containing "CUX" anywhere selects the CUX table, and any other
			// value selects CGL, so "INFO_CW_BXZZ_CUX" reads CUX_INVESTMENT_INTERFACE.
			if (paraMap.get("INTERFACE") != null) {
				if (paraMap.get("INTERFACE").toString().contains("CUX")) {
					table = "CUX_INVESTMENT_INTERFACE";
				} else {
					table = "CGL_INVESTMENT_INTERFACE";
				}
			}
			// With OF_DATA, INTERFACE is used as the DbLink code for the remote database. Any
			// other source reads the local copy named with an "_R" suffix, for example
			// CGL_INVESTMENT_INTERFACE_R.
			if (dataSource == null || "OF_DATA".equals(dataSource)) {
				conn = getInterfaceConn(paraMap.get("INTERFACE").toString());
			} else {
				conn = this.loadNewConnection();
				table = table + "_R";
			}
			// Only the DbLink lookup returns null here. The early return still passes through
			// finally, which releases the null connection.
			if (conn == null) {
				logger.error("请检查" + paraMap.get("INTERFACE").toString() + "的数据库链接是否配置!");
				return pojoList;
			}
			// CGL tables have no SEGMENT9 or SEGMENT10 columns. The select adds both as
			// single-space constants so CGL rows carry the same column set as CUX rows when they
			// are mapped to BxzzInterface.
			if (!table.contains("CUX")) {
				field1 = "SEGMENT9";
				field2 = "SEGMENT10";
			}

			sql = " SELECT A.*";
			if (!table.contains("CUX")) {
				sql += ",' ' AS " + field1 + ",' ' AS " + field2;
			}

			sql += " FROM " + table + " A " + " WHERE ";
			sql += "  A.JSZ_SET_ID in (" + assCodes + ")"
					+ " and ACCOUNTING_DATE>=? and ACCOUNTING_DATE<=? order by SET_OF_BOOKS_ID,jsz_batch_id";

			// The two placeholders are ACCOUNTING_DATE's lower and upper bounds, bound in that
			// order.
			pstmt = conn.prepareStatement(sql);
			pstmt.setDate(1, YssFun.toSqlDate(beginDate));
			pstmt.setDate(2, YssFun.toSqlDate(endDate));

			rs = pstmt.executeQuery();

			// 2.将对象映射到DaoMapper中去
			rsTools = new ResultSetTools(this.dbNameResolver, bxzzInterfaceSqlBulider);
			// cls only supplies property descriptors through a fresh instance, so it needs a
			// public no-argument constructor. Rows are always built as BxzzInterface whatever cls
			// is.
			BasePojo pojo = (BasePojo) cls.newInstance();
			PropertyDescriptor[] props = PojoUtils.getPropertyDescriptors(pojo);
			while (rs.next()) {
				BasePojo t = rsTools.ResultToBean(rs, BxzzInterface.class, props);
				pojoList.add(t);
			}
			return pojoList;
		} catch (Exception ex) {
			// Every failure, including cache, SQL and mapping errors, reaches callers as a
			// DataAccessException that carries the original message and cause.
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			this.releaseConnection(conn);
		}
	}

	/**
	 * Does the same work as queryByCondition with two differences. It keeps only non-reversal rows
	 * (RVRS_BATCH 'N') whose STATUS is POSTED or NEW, so reversal rows written by insertCXData
	 * never appear. It also wraps the ordered query in buildPagingSql to return one page.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public List<BasePojo> queryByConditionPage(HashMap<String, Object> paraMap, PageInation pageInation, Class<?> cls) {

		List<BasePojo> pojoList = new ArrayList<BasePojo>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSetTools rsTools = null;
		ResultSet rs = null;
		String table = "";
		String dataSource = "OF_DATA";
		String field1 = "FIELD1";
		String field2 = "FIELD2";
		PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
		String[] portArray = paraMap.get("ARRAY_C_PORT_CODE").toString().split(",");
		String sql = "";
		String assCodes = "";
		Date beginDate = null;
		Date endDate = null;

		try {
			// D_BEGIN is turned into a SQL date here and converted again when it is bound.
			beginDate = YssFun.toSqlDate(paraMap.get("D_BEGIN").toString());
			endDate = DateUtil.getLastNatureDayOnMonth(YssFun.toDate(paraMap.get("D_END").toString()));
			for (String portCode : portArray) {
				Port port = portCache.getCacheByKey(portCode);
				assCodes += port.getC_ASS_CODE() + ",";
			}
			dataSource = paraMap.get("C_DATA_SOURCE").toString();

			assCodes = DbFun.sqlIn(assCodes.substring(0, assCodes.length() - 1));
			rsTools = new ResultSetTools(this.dbNameResolver, this.sqlbuilder);

			if (paraMap.get("INTERFACE") != null) {
				if (paraMap.get("INTERFACE").toString().contains("CUX")) {
					table = "CUX_INVESTMENT_INTERFACE";
				} else {
					table = "CGL_INVESTMENT_INTERFACE";
				}
			}
			if (dataSource == null || "OF_DATA".equals(dataSource)) {
				conn = getInterfaceConn(paraMap.get("INTERFACE").toString());
			} else {
				conn = this.loadNewConnection();
				table = table + "_R";
			}
			if (conn == null) {
				logger.error("请检查" + paraMap.get("INTERFACE").toString() + "的数据库链接是否配置!");
				return pojoList;
			}
			if (!table.contains("CUX")) {
				field1 = "SEGMENT9";
				field2 = "SEGMENT10";
			}

			sql = " SELECT A.*";
			if (!table.contains("CUX")) {
				sql += ",' ' AS " + field1 + ",' ' AS " + field2;
			}

			sql += " FROM " + table + " A  WHERE A.RVRS_BATCH = 'N' " + " AND (A.STATUS = 'POSTED' OR A.STATUS = 'NEW')"
					+ " AND A.JSZ_SET_ID in (" + assCodes + ")"
					+ " and ACCOUNTING_DATE>=? and ACCOUNTING_DATE<=? order by SET_OF_BOOKS_ID,jsz_batch_id";

			// Paging wraps the query after ORDER BY, so pages follow the books-id and batch-id
			// order. The binds below assume the two date placeholders are still first in the
			// wrapped text.
			sql = this.buildPagingSql(sql, pageInation);

			pstmt = conn.prepareStatement(sql);
			pstmt.setDate(1, YssFun.toSqlDate(beginDate));
			pstmt.setDate(2, YssFun.toSqlDate(endDate));

			rs = pstmt.executeQuery();

			// 2.将对象映射到DaoMapper中去
			BasePojo pojo = (BasePojo) cls.newInstance();
			PropertyDescriptor[] props = PojoUtils.getPropertyDescriptors(pojo);
			while (rs.next()) {
				BasePojo t = rsTools.ResultToBean(rs, BxzzInterface.class, props);
				pojoList.add(t);
			}
			return pojoList;

		} catch (Exception ex) {
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			this.releaseConnection(conn);
		}
	}

	/**
	 * Queues each given row as one INSERT into tablesName, then runs the batch once. SEGMENT9 and
	 * SEGMENT10 are written only when the name is exactly CUX_INVESTMENT_INTERFACE. The statement
	 * fixes ACTUAL_FLAG 'A', STATUS 'NEW', ATTRIBUTE4 '1', JSZ_BATCH_ID 1 and RVRS_BATCH 'N'. The
	 * caller owns infoConn, and it is not closed here.
	 */
	public void insertByFilterForCUX(List<BxzzInterface> bxzzList, Connection infoConn, String tablesName)
			throws Exception {

		PreparedStatement pst = null;
		StringBuffer buf = new StringBuffer();
		String sql = "";
		BxzzInterface bxzzPojo = null;

		try {
			buf.append(" INSERT INTO " + tablesName + "(SET_OF_BOOKS_ID, ");
			buf.append(" ACCOUNTING_DATE,CURRENCY_CODE,DATE_CREATED, ");
			buf.append(" CREATED_BY,ACTUAL_FLAG,USER_JE_CATEGORY_NAME,USER_JE_SOURCE_NAME, ");
			buf.append(" USER_CURRENCY_CONVERSION_TYPE,CURRENCY_CONVERSION_DATE,CURRENCY_CONVERSION_RATE, ");
			buf.append(" SEGMENT1,SEGMENT2,SEGMENT3,SEGMENT4, ");
			buf.append(" SEGMENT5,SEGMENT6,SEGMENT7,SEGMENT8, ");
			// 根据表名判断是否插入SEGMENT9，SEGMENT10两个字段
			if ("CUX_INVESTMENT_INTERFACE".equals(tablesName)) {
				buf.append(" SEGMENT9,SEGMENT10,");
			}
			buf.append(" ENTERED_DR,ENTERED_CR,ACCOUNTED_DR,ACCOUNTED_CR, ");
			buf.append(" REFERENCE1,REFERENCE4,REFERENCE5,REFERENCE6, ");
			buf.append(" REFERENCE7,REFERENCE10,ATTRIBUTE1,ATTRIBUTE2, ");
			buf.append(
					" ATTRIBUTE3,ATTRIBUTE4,ATTRIBUTE5,ATTRIBUTE6,ATTRIBUTE7,ATTRIBUTE8, ");
			buf.append(
					" ATTRIBUTE9,ATTRIBUTE10,ATTRIBUTE11,ATTRIBUTE12, ");
			buf.append(
					" ATTRIBUTE13,ATTRIBUTE14,ATTRIBUTE15,ATTRIBUTE16, ");
			buf.append(" ATTRIBUTE17,ATTRIBUTE18,ATTRIBUTE19, ");
			buf.append(" ATTRIBUTE20,STATUS,ERROR_MESSAGE,GROUP_ID, ");
			buf.append(" REFERENCE2,JSZ_BATCH_ID,JSZ_RVRSD_BATCH_ID, ");
			buf.append(" RVRS_BATCH,JSZ_SET_ID )");
			// Before the SEGMENT9/10 switch there are 15 placeholders: 5 up to CREATED_BY, then
			// the conversion date, the conversion rate and SEGMENT1 to SEGMENT8. The tail adds 11
			// more, so a CGL row binds 26 values and a CUX row binds 28, in the same order as the
			// set calls below.
			buf.append(
					" VALUES(?,?,?,TO_DATE(?,'yyyy-MM-dd HH24:mi:ss'),?,'A','TPL投资','TPL投资系统','User',?,?,?,?,?,?,?,?,?,?,");
			// 根据表名判断是否插入SEGMENT9，SEGMENT10两个字段
			if ("CUX_INVESTMENT_INTERFACE".equals(tablesName)) {
				buf.append(" ?,?,"); // SEGMENT9,SEGMENT10
			}
			// Bound in order: the four amounts, REFERENCE1, REFERENCE4, REFERENCE10, ATTRIBUTE1,
			// ATTRIBUTE3 and ATTRIBUTE6. REFERENCE6 is a single space, and the other literals fill
			// columns this insert does not take from the row.
			buf.append(" ?,?,?,?,?,?,NULL,' ',NULL,?,?,NULL,?,'1',NULL,?,NULL,NULL,NULL, ");
			buf.append(" NULL,NULL,NULL,NULL,NULL,NULL,NULL,NULL,NULL,NULL,NULL,'NEW',NULL,NULL,NULL,1,NULL,'N',? )");

			sql = buf.toString();
			pst = infoConn.prepareStatement(sql);
			// Auto-commit is switched on for the caller's connection and left on. The batch is not
			// wrapped in an explicit commit or rollback.
			infoConn.setAutoCommit(true);

			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			// One timestamp is shared by all rows of the call. Its pattern matches the TO_DATE
			// mask 'yyyy-MM-dd HH24:mi:ss' in the VALUES list.
			String nowTime = dateFormat.format(new Date());

			for (Iterator it = bxzzList.iterator(); it.hasNext();) {
				bxzzPojo = (BxzzInterface) it.next();
				// index starts again at 1 for each row, so the order of the set calls must follow
				// the placeholder order exactly.
				int index = 1;
				// 过滤汇率为0情况
				if (bxzzPojo.getN_CURRENCY_CONVERSION_RATE() != null
						&& BigDecimal.ZERO.compareTo(bxzzPojo.getN_CURRENCY_CONVERSION_RATE()) == 0) {
					// compareTo treats 0, 0.0 and 0.00 alike, so any zero rate drops the row. A
					// null rate is not skipped; it is sent as 1 below.
					continue;
				}
				// Double.parseDouble throws on a null or non-numeric books id, and the catch below
				// turns that into a DataAccessException for the whole batch.
				pst.setDouble(index++, Double
						.parseDouble(bxzzPojo.getC_SET_OF_BOOKS_ID()));
				// The cast needs the pojo to hold a java.sql.Date; a plain java.util.Date throws
				// ClassCastException.
				pst.setDate(index++,
						(java.sql.Date) bxzzPojo.getD_ACCOUNTING_DATE());
				pst.setString(index++, bxzzPojo.getC_CURRENCY_CODE());
				pst.setString(index++, nowTime);
				// CREATED_BY is always -1 for these rows.
				pst.setInt(index++, -1);
				pst.setDate(index++, (java.sql.Date) bxzzPojo
						.getD_CURRENCY_CONVERSION_DATE());
				pst.setDouble(
						index++,
						bxzzPojo.getN_CURRENCY_CONVERSION_RATE() == null ? 1
								: bxzzPojo.getN_CURRENCY_CONVERSION_RATE()
										.doubleValue());

				// A segment that IsNullOrEmptyT flags is sent as a single space.
				// ExportDataToOracle and sendData send "0" in the same case.
				pst.setString(
						index++,
						StringUtil.IsNullOrEmptyT(bxzzPojo.getC_SEGMENT1()) ? " "
								: bxzzPojo.getC_SEGMENT1());
				pst.setString(
						index++,
						StringUtil.IsNullOrEmptyT(bxzzPojo.getC_SEGMENT2()) ? " "
								: bxzzPojo.getC_SEGMENT2());
				pst.setString(
						index++,
						StringUtil.IsNullOrEmptyT(bxzzPojo.getC_SEGMENT3()) ? " "
								: bxzzPojo.getC_SEGMENT3());
				pst.setString(
						index++,
						StringUtil.IsNullOrEmptyT(bxzzPojo.getC_SEGMENT4()) ? " "
								: bxzzPojo.getC_SEGMENT4());
				pst.setString(
						index++,
						StringUtil.IsNullOrEmptyT(bxzzPojo.getC_SEGMENT5()) ? " "
								: bxzzPojo.getC_SEGMENT5());
				pst.setString(
						index++,
						StringUtil.IsNullOrEmptyT(bxzzPojo.getC_SEGMENT6()) ? " "
								: bxzzPojo.getC_SEGMENT6());
				pst.setString(
						index++,
						StringUtil.IsNullOrEmptyT(bxzzPojo.getC_SEGMENT7()) ? " "
								: bxzzPojo.getC_SEGMENT7());
				pst.setString(
						index++,
						StringUtil.IsNullOrEmptyT(bxzzPojo.getC_SEGMENT8()) ? " "
								: bxzzPojo.getC_SEGMENT8());
				// 根据表名判断是否插入SEGMENT9，SEGMENT10两个字段
				if ("CUX_INVESTMENT_INTERFACE".equals(tablesName)) {
					pst.setString(
							index++,
							StringUtil.IsNullOrEmptyT(bxzzPojo.getC_SEGMENT9()) ? " "
									: bxzzPojo.getC_SEGMENT9());
					pst.setString(
							index++,
							StringUtil.IsNullOrEmptyT(bxzzPojo.getC_SEGMENT10()) ? " "
									: bxzzPojo.getC_SEGMENT10());
				}

				// Null amounts are sent as 0 here, as in the other insert paths.
				pst.setDouble(
						index++,
						bxzzPojo.getN_ENTERED_DR() == null ? 0 : bxzzPojo
								.getN_ENTERED_DR().doubleValue());
				pst.setDouble(
						index++,
						bxzzPojo.getN_ENTERED_CR() == null ? 0 : bxzzPojo
								.getN_ENTERED_CR().doubleValue());
				pst.setDouble(
						index++,
						bxzzPojo.getN_ACCOUNTED_DR() == null ? 0 : bxzzPojo
								.getN_ACCOUNTED_DR().doubleValue());
				pst.setDouble(
						index++,
						bxzzPojo.getN_ACCOUNTED_CR() == null ? 0 : bxzzPojo
								.getN_ACCOUNTED_CR().doubleValue());

				pst.setString(index++, bxzzPojo.getC_REFERENCE1());
				// Only REFERENCE4 gets the single-space default; REFERENCE1 and REFERENCE10 are
				// passed through as they are, nulls included.
				pst.setString(
						index++,
						bxzzPojo.getC_REFERENCE4() == null ? " " : bxzzPojo
								.getC_REFERENCE4());
				pst.setString(index++, bxzzPojo.getC_REFERENCE10());
				pst.setString(index++, bxzzPojo.getC_ATTRIBUTE1());
				pst.setString(index++, bxzzPojo.getC_ATTRIBUTE3());
				pst.setString(index++, bxzzPojo.getC_ATTRIBUTE6());
				pst.setString(index++, bxzzPojo.getC_JSZ_SET_ID());
				// Rows are only queued here; executeBatch runs once after the loop. If every row
				// was skipped for a zero rate, an empty batch is executed.
				pst.addBatch();
			}
			pst.executeBatch();
			pst.clearBatch();
		}

		catch (Exception ex) {
			if (ex instanceof YssRuntimeException)
				throw (DataAccessException) ex;
			logger.log("保存失败：" + ex.getMessage());
			throw new DataAccessException("插入失败：" + ex.getMessage(), ex);
		} finally {
			// Only the statement is closed; infoConn stays open for the caller.
			closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buf);
		}
	}

	/**
	 * 根据已过账的数据,创建一条反向的数据,用于对冲
	 * 
	 * @param port
	 *            String
	 * @param assCode
	 *            String
	 * @param tableName
	 *            String
	 * @param beginDate
	 *            Date
	 * @param endDate
	 *            Date
	 * @return 批次号
	 */
	public String insertCXData(String port, String assCode, Connection connInfo,
			String interfaceName, String tableName, Date beginDate, Date endDate,
			String batchId) throws Exception {
        
		// Writes reversal rows with one INSERT ... SELECT on connInfo. Every POSTED, non-reversal
		// row of assCode in the date range, optionally limited to ATTRIBUTE9 = batchId, is copied
		// with negated amounts, STATUS 'NEW', RVRS_BATCH 'Y' and ATTRIBUTE9 cleared.
		// queryMaxBatchNumber picks its table by whether interfaceName is exactly "CUX", whatever
		// tableName is. There is no commit here, so the write follows the caller's connection
		// mode.
		HashMap<String, String> jszIdHm = null;
	

		long jszBatchId = 1;
		// Defaults used when the batch map lacks a key: the new JSZ_BATCH_ID would be 0 and the
		// reversed batch id 1. queryMaxBatchNumber always fills MAX_JSZ_BATCH_ID unless its own
		// query failed.
		BigDecimal jszBatchIdInt = new BigDecimal(0);
		
		BigDecimal jszBatchIdNeedFcInt = new BigDecimal(1);

		PreparedStatement pst = null;
		StringBuffer buf = new StringBuffer();
		String sql = "";
		String batchNo = "";
		try {
			jszIdHm = queryMaxBatchNumber(beginDate, endDate, interfaceName,
					port, connInfo); 

			// New batch id = table-wide maximum + 1. If the table's maximum is 41 and this set's
			// latest batch in the period is 37, the copies get JSZ_BATCH_ID 42 and
			// JSZ_RVRSD_BATCH_ID 37.
			if (jszIdHm.containsKey("MAX_JSZ_BATCH_ID")) {
				jszBatchIdInt = new BigDecimal(jszIdHm.get("MAX_JSZ_BATCH_ID")); 
				jszBatchIdInt = jszBatchIdInt.add(new BigDecimal(1)); 
			}
			
			if (jszIdHm.containsKey("JSZ_BATCH_ID")) {
				jszBatchIdNeedFcInt = new BigDecimal(jszIdHm.get("JSZ_BATCH_ID")); 
			}

			buf.append(" INSERT  INTO ").append(tableName).append(" (SET_OF_BOOKS_ID, ");
			buf.append(" ACCOUNTING_DATE,CURRENCY_CODE,DATE_CREATED, ");
			buf.append(" CREATED_BY,ACTUAL_FLAG,USER_JE_CATEGORY_NAME,USER_JE_SOURCE_NAME, ");
			buf.append(" USER_CURRENCY_CONVERSION_TYPE,CURRENCY_CONVERSION_DATE,CURRENCY_CONVERSION_RATE, ");
			buf.append(" SEGMENT1,SEGMENT2,SEGMENT3,SEGMENT4, ");
			buf.append(" SEGMENT5,SEGMENT6,SEGMENT7,SEGMENT8, ");
			// 根据表名判断是否插入SEGMENT9，SEGMENT10两个字段
			if ("CUX_INVESTMENT_INTERFACE".equals(tableName)) {
				buf.append(" SEGMENT9,SEGMENT10, ");
			}
			buf.append(
					" ENTERED_DR,ENTERED_CR,ACCOUNTED_DR,ACCOUNTED_CR, ");
			buf.append(" REFERENCE1,REFERENCE4,REFERENCE5,REFERENCE6, ");
			buf.append(" REFERENCE7,REFERENCE10,ATTRIBUTE1,ATTRIBUTE2, ");
			buf.append(
					" ATTRIBUTE3,ATTRIBUTE4,ATTRIBUTE5,ATTRIBUTE6,ATTRIBUTE7,ATTRIBUTE8, ");
			buf.append(
					" ATTRIBUTE9,ATTRIBUTE10,ATTRIBUTE11,ATTRIBUTE12, ");
			buf.append(
					" ATTRIBUTE13,ATTRIBUTE14,ATTRIBUTE15,ATTRIBUTE16, ");
			buf.append(" ATTRIBUTE17,ATTRIBUTE18,ATTRIBUTE19, ");
			buf.append(" ATTRIBUTE20,STATUS,ERROR_MESSAGE,GROUP_ID, ");
			buf.append(" REFERENCE2,JSZ_BATCH_ID,JSZ_RVRSD_BATCH_ID, ");
			buf.append(" RVRS_BATCH,JSZ_SET_ID ) ");

			// The SELECT list must stay column-for-column aligned with the INSERT list above,
			// including the same SEGMENT9/10 condition on both sides.
			buf.append(" SELECT SET_OF_BOOKS_ID, ");
			buf.append(
					" ACCOUNTING_DATE,CURRENCY_CODE,TO_DATE(?,'yyyy-MM-dd HH24:mi:ss') DATE_CREATED, ");
			buf.append(" CREATED_BY,ACTUAL_FLAG,USER_JE_CATEGORY_NAME,USER_JE_SOURCE_NAME, ");
			buf.append(" USER_CURRENCY_CONVERSION_TYPE,CURRENCY_CONVERSION_DATE,CURRENCY_CONVERSION_RATE, ");
			buf.append(" SEGMENT1,SEGMENT2,SEGMENT3,SEGMENT4, ");
			buf.append(" SEGMENT5,SEGMENT6,SEGMENT7,SEGMENT8, ");
			// 根据表名判断是否插入SEGMENT9，SEGMENT10两个字段
			if ("CUX_INVESTMENT_INTERFACE".equals(tableName)) {
				buf.append(" SEGMENT9,SEGMENT10, ");
			}
			// The four amounts are negated, so an original ENTERED_DR of 100 is copied as -100 and
			// the pair sums to zero.
			buf.append(
					" -1*ENTERED_DR AS ENTERED_DR,-1*ENTERED_CR as  ENTERED_CR,-1*ACCOUNTED_DR as ACCOUNTED_DR,-1*ACCOUNTED_CR AS ACCOUNTED_CR, "); 
			
			buf.append(" REFERENCE1,REFERENCE4,REFERENCE5,REFERENCE6, ");
			buf.append(" REFERENCE7,REFERENCE10,ATTRIBUTE1,ATTRIBUTE2, ");
			buf.append(
					" ATTRIBUTE3,ATTRIBUTE4,ATTRIBUTE5,ATTRIBUTE6,ATTRIBUTE7,ATTRIBUTE8, ");
			buf.append(
					" null as ATTRIBUTE9,ATTRIBUTE10,ATTRIBUTE11,ATTRIBUTE12, "); 
			
			buf.append(" ATTRIBUTE13,ATTRIBUTE14,ATTRIBUTE15,ATTRIBUTE16, ");
			buf.append(" ATTRIBUTE17,ATTRIBUTE18,ATTRIBUTE19, ");
			buf.append(
					" ATTRIBUTE20,'NEW' AS STATUS,null as ERROR_MESSAGE,null as GROUP_ID, "); 
			
			buf.append(" REFERENCE2, ? AS JSZ_BATCH_ID,? AS JSZ_RVRSD_BATCH_ID, ");               
			buf.append(
					" 'Y' AS RVRS_BATCH,JSZ_SET_ID FROM ").append(tableName);
			buf.append(
					" WHERE JSZ_SET_ID = ? AND ACCOUNTING_DATE>= ? AND ACCOUNTING_DATE <=? ");
			// Only POSTED originals are reversed. NEW rows are not reversed; during export
			// deleteData removes NEW non-reversal rows instead.
			buf.append(" AND STATUS = 'POSTED' ");
			buf.append(" AND RVRS_BATCH = 'N' ");
	
			// A null or empty batchId reverses every matching row in the period; otherwise one
			// more placeholder is added and bound last.
			if ((batchId != null) && (batchId.length() > 0)) {
				buf.append(" AND ATTRIBUTE9=? "); // 根据批次号来做
			}

			sql = buf.toString();

			pst = connInfo.prepareStatement(sql);
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			String nowTime = dateFormat.format(new Date());
			// attribute6 is the asset code followed by beginDate as yyyyMMdd and endDate as MMdd,
			// so 12 characters follow the code. queryByConditionCount builds its exact-match key
			// the same way.
			String attribute6 = assCode
					+ YssFun.formatDate(beginDate, "yyyyMMdd")
					+ YssFun.formatDate(endDate, "MMdd");
			// Placeholders in order: DATE_CREATED text, new JSZ_BATCH_ID, reversed batch id,
			// JSZ_SET_ID, the two dates, then the optional ATTRIBUTE9 value.
			int index = 1;
			pst.setString(index++, nowTime); 
		
			
		
			if ("CUX_INVESTMENT_INTERFACE".equals(tableName)) {
				pst.setString(index++, jszBatchIdInt + "");
			} else {
				pst.setString(index++, jszBatchIdInt + "");
			}
			pst.setString(index++, jszBatchIdNeedFcInt + "");
			pst.setString(index++, assCode); 
			pst.setDate(index++, YssFun.toSqlDate(beginDate));
			pst.setDate(index++, YssFun.toSqlDate(endDate));
			if ((batchId != null) && (batchId.length() > 0)) {
				pst.setString(index++, batchId);
			}
			// count is the number of rows copied. Zero means there was nothing posted to reverse,
			// and batchNo stays empty.
			int count = pst.executeUpdate(); 

			// For CUX the result is attribute6 followed by jszBatchId padded to two digits;
			// jszBatchId is 1, so the suffix is "01". For CGL it is the reversed batch id as text.
			if (count > 0) {
				if ("CUX_INVESTMENT_INTERFACE".equals(tableName)) {
					batchNo = attribute6 + String.format("%02d", jszBatchId); 
				} else {
					batchNo = jszBatchIdNeedFcInt + "";
				}
			}

		} catch (Exception ex) {
			if (ex instanceof YssRuntimeException)
				throw (DataAccessException) ex;
			logger.log("保存失败：" + ex.getMessage());
			throw new DataAccessException("插入失败：" + ex.getMessage(), ex);
		} finally {
			closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buf);
		}

		return batchNo;

	}

	/**
	 * 查询CGL接口表中的下一个批号(最大批号+1)
	 * 
	 * @param connInfo
	 *            Connection
	 * @return String
	 */
	private String queryMaxID(Connection connInfo) {

		// Reads the next CGL batch id as text. NVL(MAX(JSZ_BATCH_ID)+1,1) gives "1" for a table
		// with no batch ids and max + 1 otherwise, so 41 becomes "42". The table is always
		// CGL_INVESTMENT_INTERFACE, whatever database connInfo points at.
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuff = new StringBuffer();

		String jszBatchId = "";
		String sql = "";

		try {
			sqlBuff.append(" SELECT NVL(MAX(JSZ_BATCH_ID)+1,1) AS JSZ_BATCH_ID FROM CGL_INVESTMENT_INTERFACE ");
			sql = sqlBuff.toString();

			pst = connInfo.prepareStatement(sql);
			rs = pst.executeQuery();

			// An aggregate without GROUP BY returns exactly one row, so the loop reads a single
			// value.
			while (rs.next()) {
				jszBatchId = rs.getString("JSZ_BATCH_ID");
			}

		} catch (Exception e) {
			throw new DataAccessException("查询失败："+e.getMessage(), e); 
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			StringUtil.clearStringBuffer(sqlBuff);
		}

		return jszBatchId;
	}
	
	
	/**
	 * 查询接口表中符合条件的记录数
	 */
	@Override
	public int queryByConditionCount(HashMap<String, Object> paraMap) {
		// Counts non-reversal POSTED or NEW rows whose ATTRIBUTE6 matches a key. The key is either
		// the ATTRIBUTE6 prefix from the map or an exact value built from the port and dates.
		// Unlike the list queries, this always reads the remote table named by INTERFACE.
		Connection conn = null;
		PreparedStatement pstmt = null;

		ResultSet rs = null;
		String table = "";
		String sql = "";
		int recCount = 0; 
		try {
			// An empty map returns 0 before any connection is opened.
			if (paraMap.isEmpty()) {
				return 0;
			}

			// INTERFACE is used directly as the DbLink code. A missing key throws inside the try
			// and reaches the caller as a DataAccessException.
			conn = getInterfaceConn(paraMap.get("INTERFACE").toString());
			if (conn == null) {
				logger.error("请检查" + paraMap.get("INTERFACE").toString() + "的数据库链接是否配置!");
				return recCount;
			}
			if (paraMap.get("INTERFACE") != null) {
				if (paraMap.get("INTERFACE").toString().contains("CUX")) {
					table = "CUX_INVESTMENT_INTERFACE";
				} else {
					table = "CGL_INVESTMENT_INTERFACE";
				}
			}
			sql = " SELECT COUNT(*) FROM (SELECT A.* FROM " + table
					+ " A  WHERE RVRS_BATCH = 'N' ";
			// The SQL text and the bind step below both test the ATTRIBUTE6 key, so there is
			// always exactly one placeholder. With the key present the match is a prefix, so "A01"
			// counts every ATTRIBUTE6 starting with A01.
			if (!paraMap.containsKey("ATTRIBUTE6"))
				sql += " AND (STATUS = 'POSTED' OR STATUS = 'NEW') AND ATTRIBUTE6 = ? )";
			else
				sql += " AND (STATUS = 'POSTED' OR STATUS = 'NEW') AND ATTRIBUTE6 LIKE ?||'%' )";

			int index = 1;
			pstmt = conn.prepareStatement(sql);
			if (paraMap.containsKey("ATTRIBUTE6")) {
				pstmt.setString(index++, paraMap.get("ATTRIBUTE6").toString());
			} else {
				// ARRAY_C_PORT_CODE is treated here as a single port code used as the cache key.
				PortCache cache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
				String assCode = cache.getCacheByKey(
						paraMap.get("ARRAY_C_PORT_CODE").toString())
						.getC_ASS_CODE();
				Date lastDay = DateUtil.getLastNatureDayOnMonth(YssFun.toDate(paraMap.get(
				                "D_END").toString()));
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
				String start = sdf.format(YssFun.toDate(paraMap.get("D_BEGIN").toString()));
				// substring(4) drops the year, turning yyyyMMdd into MMdd, so the key is asset
				// code + yyyyMMdd of D_BEGIN + MMdd of the month-end of D_END.
				String end = sdf.format(lastDay).substring(4);
				pstmt.setString(index++, assCode + start + end);
			}
			rs = pstmt.executeQuery();

			// COUNT(*) yields one row, so the loop sets recCount once.
			while (rs.next()) {
				recCount = rs.getInt(1);
			}
			return recCount;

		} catch (Exception ex) {

			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			this.releaseConnection(conn);
		}

	}


	/**
     * 将组合代码批量插入临时组合表
     * 
     * @param port
     *            String
     * @param conn
     *            Connection
     */
    protected void insertPort(String port, Connection conn) {
        // Writes each comma-separated port code as one row of R_D_CLR_PORT on the caller's
        // connection. Errors are logged and swallowed, so the caller goes on with whatever rows
        // were written.
        String sql = "INSERT INTO R_D_CLR_PORT VALUES (?) ";
        PreparedStatement pst = null;
        String[] port_array = port.split(",");

        try {
            pst = conn.prepareStatement(sql);
            for (int i = 0; i < port_array.length; i++) {
                pst.setString(1, port_array[i]);
                pst.addBatch();
            }
            // Under JDBC, turning auto-commit back on after the batch commits the pending inserts,
            // so the ports are committed before insertPort returns.
            conn.setAutoCommit(false);
            pst.executeBatch();
            pst.clearBatch();
            conn.setAutoCommit(true);
        } catch (Exception e) {
            logger.error("获取产品组合失败!" + e.getMessage());
        } finally {
            closeStatementFinal(pst);
        }
    }

    /**
     * 校验保险总账科目映射
     * 
     * @param paraMap
     *            HashMap<String,String>
     * @return String
     */
    public String validateBxzzMap(HashMap<String,String> paraMap){
        // Returns "true" when the validation query finds nothing. Otherwise it returns one message
        // per distinct port and account pair that lacks a mapping, wrapped in a red div. Ports are
        // written to R_D_CLR_PORT on the same connection before the query runs.
        StringBuffer result = new StringBuffer();
        String sql = bxzzInterfaceSqlBulider.getValidateBxzzMapSQL();
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        List<String> listMessage=new ArrayList<String>();
        try {
            conn = this.loadNewConnection();
            insertPort(paraMap.get("ARRAY_C_PORT_CODE").toString(),conn);
            pstmt = conn.prepareStatement(sql);
            // D_BEGIN and D_END are bound as given, without the month-end widening used by the
            // export methods.
            pstmt.setDate(1, YssFun.toSqlDate(paraMap.get("D_BEGIN")));
            pstmt.setDate(2, YssFun.toSqlDate(paraMap.get("D_END")));
            rs = pstmt.executeQuery();
            String tmpPortCode = "";
            String tmpKmCode = "";
            while(rs.next()){
            	tmpPortCode = rs.getString("C_PORT_CODE");
            	tmpKmCode = rs.getString("C_KM_CODE");
            	// Duplicates are found by joining port and account codes, so port P1 with account
            	// 1002 is reported only once however many rows repeat it.
            	if(!listMessage.contains(tmpPortCode+tmpKmCode)){
                result.append("组合：").append(tmpPortCode).append(",");
                result.append("科目：").append(tmpKmCode).append(",");
                result.append("未维护对应科目映射，请在【保险总账科目映射】界面维护；").append("<br/><br/>");
                listMessage.add(tmpPortCode+tmpKmCode);
            	}
            }
            // Callers must compare the result with the literal "true"; any other value is HTML to
            // show to the user.
            if(result.length() == 0){
                result.append("true");
            }else{
                result.insert(0, "<div style = 'color:red;'>").append("</div>");
            }
        } catch (Exception ex) {
            throw new DataAccessException("更新功能选项失败：" + ex.getMessage(), ex);
        } finally {
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
            this.releaseConnection(conn);
        }
        
        return result.toString();
    }
    
    /**
     * 校验返回会计凭证维护现金流
     * 
     * @param paraMap
     *            HashMap<String,String>
     * @return String
     */
    public String validateVocCashFlowTag(HashMap<String,String> paraMap){
        // Lists each row the query returns as a port, date and voucher-number message, with no
        // de-duplication. The port list is bound twice as an Oracle array from
        // sqlOverLongCondition, at positions 1 and 4, and each copy is followed by the same pair
        // of dates.
        StringBuffer result = new StringBuffer();
        String sql = bxzzInterfaceSqlBulider.getValidateVocCashFlowTagSQL();
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            conn = this.loadNewConnection();
            pstmt = conn.prepareStatement(sql);
            pstmt.setArray(1,OraDbTool.newInstance().sqlOverLongCondition(
                    String.valueOf(paraMap.get("ARRAY_C_PORT_CODE")),conn));
            pstmt.setDate(2, YssFun.toSqlDate(paraMap.get("D_BEGIN")));
            pstmt.setDate(3, YssFun.toSqlDate(paraMap.get("D_END")));
            pstmt.setArray(4,OraDbTool.newInstance().sqlOverLongCondition(
                    String.valueOf(paraMap.get("ARRAY_C_PORT_CODE")),conn));
            pstmt.setDate(5, YssFun.toSqlDate(paraMap.get("D_BEGIN")));
            pstmt.setDate(6, YssFun.toSqlDate(paraMap.get("D_END")));
            rs = pstmt.executeQuery();
            String tmpPortCode = "";
            String tmpChkAcc = "";
            String tmpVchNum = "";
            while(rs.next()){
            	tmpPortCode = rs.getString("C_PORT_CODE");
            	tmpChkAcc = YssFun.formatDate(rs.getDate("D_CHK_ACC"),"yyyy-MM-dd");
            	// getInt gives 0 when N_VCH_NUM is SQL NULL, so such a voucher is reported as
            	// number 0.
            	tmpVchNum = String.valueOf(rs.getInt("N_VCH_NUM"));
                result.append("组合：").append(tmpPortCode).append(",");
                result.append("日期：").append(tmpChkAcc).append(",");
                result.append("凭证号：").append(tmpVchNum).append(",");
                result.append("无现金流标记；").append("<br/><br/>");
            }
            if(result.length() == 0){
                result.append("true");
            }else{
                result.insert(0, "<div style = 'color:red;'>").append("</div>");
            }
        } catch (Exception ex) {
            throw new DataAccessException("更新功能选项失败：" + ex.getMessage(), ex);
        } finally {
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
            this.releaseConnection(conn);
        }
        
        return result.toString();
    }
    
    /**
     * 校验现金流映射
     * 
     * @param paraMap
     *            HashMap<String,String>
     * @return String
     */
    public String validateCashFlowMap(HashMap<String,String> paraMap){
        // Reports each cash flow flag (name and code) that the query returns as unmapped. Its
        // placeholders are ordered differently from validateVocCashFlowTag: the two dates come
        // first, then the port array twice.
        StringBuffer result = new StringBuffer();
        String sql = bxzzInterfaceSqlBulider.getValidateCashFlowMapSQL();
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            conn = this.loadNewConnection();
            pstmt = conn.prepareStatement(sql);
            pstmt.setDate(1, YssFun.toSqlDate(paraMap.get("D_BEGIN")));
            pstmt.setDate(2, YssFun.toSqlDate(paraMap.get("D_END")));
            pstmt.setArray(3,OraDbTool.newInstance().sqlOverLongCondition(
                    String.valueOf(paraMap.get("ARRAY_C_PORT_CODE")),conn));
            pstmt.setArray(4,OraDbTool.newInstance().sqlOverLongCondition(
                    String.valueOf(paraMap.get("ARRAY_C_PORT_CODE")),conn));
            rs = pstmt.executeQuery();
            String tmpCashFlowName = "";
            String tmpCashFlowCode = "";
            while(rs.next()){
            	tmpCashFlowName = rs.getString("C_CASH_FLOW_NAME");
            	tmpCashFlowCode = rs.getString("C_CASH_FLOW_CODE");
            	result.append("现金流标记：").append(tmpCashFlowName);
            	result.append("(").append(tmpCashFlowCode).append(")").append(",");
                result.append("未维护对应现金流映射，请在【现金流映射】界面维护；").append("<br/><br/>");
            }
            if(result.length() == 0){
                result.append("true");
            }else{
                result.insert(0, "<div style = 'color:red;'>").append("</div>");
            }
        } catch (Exception ex) {
            throw new DataAccessException("更新功能选项失败：" + ex.getMessage(), ex);
        } finally {
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
            this.releaseConnection(conn);
        }
        
        return result.toString();
    }
    
    /**
     * 判断连接情况
     * 
     * @param paraMap
     *            HashMap<String,String>
     * @return 未配置连接的接口标记列表
     */
    public List<String> getConnForCUXCGL(HashMap<String,String> paraMap){
    	// Opens a connection only to test whether the DbLink exists, then releases it at once. An
    	// INTERFACE value containing both "CUX" and "CGL" tests both links. An empty list means
    	// every requested link is configured; otherwise it holds "cux_null" and/or "cgl_null".
    	List<String> listInterface = new ArrayList<String>();
    	Connection cuxConn = null;
    	Connection cglConn = null;
    	if(paraMap.get("INTERFACE") != null && paraMap.get("INTERFACE").toString().contains("CUX")){
    		cuxConn = getInterfaceConn("INFO_CW_BXZZ_CUX");
			if (cuxConn == null) {
				listInterface.add("cux_null");
			}
			this.releaseConnection(cuxConn);
		} 
		if(paraMap.get("INTERFACE") != null && paraMap.get("INTERFACE").toString().contains("CGL")){
			cglConn = getInterfaceConn("INFO_CW_BXZZ_CGL");
			if (cglConn == null) {
				listInterface.add("cgl_null");
			}
			this.releaseConnection(cglConn);
		}
		return listInterface;
    }
    	
    
    /**
     * Looks up the DbLink by code through IDbLinkDataService and opens it with DBConnection. It
     * returns null when no link has that code or when any step throws, with the error only logged.
     * Callers must release the returned connection.
     */
    private Connection getInterfaceConn(String Interface) {
		Connection conn = null;
		IDbLinkDataService dbLinkDataService = null;
		DBConnection dbConn = null;
		try {
			dbLinkDataService = (IDbLinkDataService) YssServiceFactory
					.getInstance().createService(IDbLinkDataService.class);
			DbLink dbLink = (DbLink) dbLinkDataService.getPojoByCode(Interface);
			if (dbLink != null) {
				dbConn = DBConnection.getInstance();
				conn = dbConn.getConnection(dbLink);
			}
		} catch (Exception ex) {
			logger.log(ex.getMessage());
			return conn;
		} finally {
			dbLinkDataService = null;
			dbConn = null;
		}
		return conn;
	}
    
    /**
     * 查询期间内已过账且未被冲销的批次号
     * 
     * @param paraMap HashMap<String,String>
     * @return List<String>
     */
    public List<String> listBatchNumber(HashMap<String,String> paraMap){
        // Returns the distinct ATTRIBUTE9 values of posted, non-reversal rows for one set of books
        // in the period. A row is left out when a POSTED row already names its JSZ_BATCH_ID as the
        // reversed batch. The list is sorted by ATTRIBUTE9.
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Connection oppoConn = null;
        List<String> listBatchs = new ArrayList<String>();
        HashMap<String, String> transDict = queryTransDictInfo(paraMap);
        String table = "";
        String setOfBooksId = "";
        String portCodes = paraMap.get("ARRAY_C_PORT_CODE");
        if(transDict != null && transDict.containsKey(portCodes)){
            // The dictionary is keyed by the whole ARRAY_C_PORT_CODE value, and the books id is
            // the part before the first slash, so "101/2/B/7" gives "101".
            setOfBooksId = transDict.get(portCodes).split("\\/")[0];
        }
        if(paraMap.get("INTERFACE")!= null){
            if(paraMap.get("INTERFACE").contains("CUX")){
                table = "CUX_INVESTMENT_INTERFACE";
            }else{
                table = "CGL_INVESTMENT_INTERFACE";
            }
        } 
        // Inside the NOT EXISTS subquery the unqualified STATUS resolves to b, the nearest FROM,
        // so it is the reversing row that must be POSTED.
        String sql ="SELECT DISTINCT a.ATTRIBUTE9 FROM " + table + " a " +
                "WHERE a.SET_OF_BOOKS_ID =? " +
                " AND a.ACCOUNTING_DATE >= ? " +
                " AND a.ACCOUNTING_DATE <= ? AND a.STATUS = 'POSTED' " + 
                " AND a.RVRS_BATCH = 'N' and not exists (select 1 from " 
                + table  + " b where b.JSZ_RVRSD_BATCH_ID = a.JSZ_BATCH_ID " +
                "AND STATUS='POSTED') ORDER BY ATTRIBUTE9 ";
        
        try {
            // A null connection from an unconfigured link fails at prepareStatement and is
            // reported as DataAccessException "获取批名失败".
            oppoConn = getInterfaceConn(paraMap.get("INTERFACE"));
            pstmt = oppoConn.prepareStatement(sql);
            Date lastDay = DateUtil.getLastNatureDayOnMonth(YssFun
                    .toDate(paraMap.get("D_END").toString()));
            pstmt.setString(1,setOfBooksId);
            pstmt.setDate(2, YssFun.toSqlDate(YssFun.toDate(paraMap.get("D_BEGIN"))));
            pstmt.setDate(3, YssFun.toSqlDate(lastDay));
            rs = pstmt.executeQuery();
           
            while(rs.next()){
                listBatchs.add(rs.getString("ATTRIBUTE9"));
            }
            return listBatchs;
            
        } catch (Exception ex) {
            if(table == ""){
                logger.log("数据接口为空");
            }
            throw new DataAccessException("获取批名失败："+ex.getMessage(), ex);
        } finally {
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
            DbFun.releaseConnection(oppoConn);
        }
    }
	
	 /**
     * 数据导出到中间表方法:
     * 先将获取到的数据插入中间表,再对数据进行赋值
	 * @throws YssException
     */
    public String exportDataToOracle(HashMap<String, String> paraMap) throws YssException {

        // Returns "SUCCESS" or "FAIL". INTERFACE is a comma list in which exactly "CUX" uses the
        // CUX link and every other entry uses the CGL link. For each interface and port the steps
        // run in a fixed order: delete unposted rows, read the batch state, then export. The first
        // "FAIL" returns at once, and finally releases the last open connection.
        if (paraMap.isEmpty() || !paraMap.containsKey("INTERFACE"))
            return "FAIL";

        String[] portArray = paraMap.get("ARRAY_C_PORT_CODE").toString().split(
                ",");
        Date beginDate = YssFun.toDate(paraMap.get("D_BEGIN").toString());
        Date endDate = DateUtil.getLastNatureDayOnMonth(YssFun.toDate(paraMap.get(
                "D_END").toString()));
        String[] interfaceArray = paraMap.get("INTERFACE").toString().split(",");
        Connection conn = null;

        try {
            HashMap<String, String> transDictMap = queryTransDictInfo(paraMap);
            // 遍历接口
            for (String interfaceCode : interfaceArray) {
                // Releasing before opening the next link keeps at most one remote connection open
                // at a time.
                this.releaseConnection(conn);
                if ("CUX".equals(interfaceCode)) {
                    conn = getInterfaceConn("INFO_CW_BXZZ_CUX");
                } else {
                    conn = getInterfaceConn("INFO_CW_BXZZ_CGL");
                }
                
                // A missing link returns "FAIL" even when earlier interfaces have already been
                // exported and committed.
                if(conn == null)
                    return "FAIL";
                // 遍历上传组合
                String reverseStatus = "";
                String dataStatus = "";
                for(String portCode : portArray){
                    try {
						// deleteData runs before the batch state is read, so queryMaxBatchNumber
						// sees only the rows that survive the delete.
						deleteData(portCode, beginDate, endDate, interfaceCode,
				                null, transDictMap, conn);
						HashMap<String, String> batchNumberMap = queryMaxBatchNumber(
				                beginDate, endDate, interfaceCode, portCode, conn);
	                    if(batchNumberMap != null){
	                        reverseStatus = batchNumberMap.get("REVERSE_BATCH");
	                        dataStatus = batchNumberMap.get("STATUS");
	                        // When the latest batch of the set in the period is POSTED and not a
	                        // reversal, the port is skipped. Its posted rows were kept by
	                        // deleteData, and nothing new is written. A port whose latest batch is
	                        // a reversal or is still NEW is exported again.
	                        if("N".equals(reverseStatus) && "POSTED".equals(dataStatus)){
	                            continue;
	                        }
	                    }
	                    if ("FAIL".equals(doExportVoucherToOra(portCode, beginDate, endDate, interfaceCode, batchNumberMap,
	                            transDictMap, conn))) {
	                        return "FAIL";
	                    }
	                    logger.log("组合:" + portCode + "在" + beginDate + "到" + endDate + "之间" + interfaceCode+"数据插入完毕!");
					} catch (Exception e) {
						logger.error("组合:" + portCode + "在" + beginDate + "到" + endDate + "之间" + interfaceCode+"数据插入失败!"+ e.getMessage());
						// Rethrowing sends the failure to the outer catch.
						throw e;
					}
                    
                }
            }
        } catch (Exception ex) {
        	logger.error("数据导出异常" + ex.getMessage());
        	logger.debug("数据导出异常" + ex.getMessage());
        	
        	// The outer catch returns "FAIL", so a failing port makes the whole export report
        	// failure.
        	return "FAIL";
        } finally {
        	this.releaseConnection(conn);
        }
        return "SUCCESS";
    }

    private String doExportVoucherToOra(String portCode, Date beginDate,
            Date endDate, String interfaceCode,HashMap<String, String> batchNumberMap,
            HashMap<String, String> transDictMap,Connection interfaceConn){
        // Returns "" when there is no voucher data, "SUCCESS" or "FAIL" from the insert, or "FAIL"
        // on an exception. exportDataToOracle only tests for "FAIL", so "" counts as success.
        String result = "";
        try {
            HashMap<String, HashMap<String, HashMap<String, Date>>> rateMessage = checkRateSetting(beginDate,endDate,portCode);
            List<BxzzInterface> pojoList = insertAndUpdateData(rateMessage,portCode,interfaceCode,beginDate,endDate,batchNumberMap,transDictMap);
            if(pojoList.size() > 0){
                // The new CGL batch id is the table-wide maximum plus one, so 41 becomes 42. If
                // the map lacks MAX_JSZ_BATCH_ID, new BigDecimal(null) throws and the port reports
                // "FAIL".
                BigDecimal maxJszBatchId = new BigDecimal(batchNumberMap == null ?"1" :batchNumberMap.get("MAX_JSZ_BATCH_ID"));
                maxJszBatchId = maxJszBatchId.add(BigDecimal.ONE);
                result = ExportDataToOracle(interfaceCode, interfaceConn,pojoList,maxJszBatchId);
            }
            return result;
        } catch (Exception ex) {
        	logger.error("数据获取错误!" + ex.getMessage());
            result = "FAIL";
        }
        
        return result;
    }
    
    /**
     * Deletes the set's rows in the date range whose STATUS and RVRS_BATCH pair is PASS/Y, PASS/N
     * or NEW/N. POSTED rows and NEW reversal rows are kept. Errors are only logged, so the export
     * goes on to the next step.
     */
    private void deleteData(String portCode, Date beginDate, Date endDate,
            String interfaceCode, HashMap<String, String> batchNumberMap,
            HashMap<String, String> transDictMap, Connection interfaceConn) {
        PortCache portCache = (PortCache) CacheManager.getInstance().getCache(
                CacheGroup.PORT);
        Port port = portCache.getCacheByKey(portCode);
        String assCode = port.getC_ASS_CODE();
        String ruleId = "";
        String rule = "";
        if(transDictMap.containsKey(portCode)){
            String[] transArray = transDictMap.get(portCode).toString()
                    .split("\\/");
            // The rule id is the second slash part of the dictionary value, so "101/2" gives the
            // prefix "Attribute4='2' and ". A value with one part deletes across all rules.
            if (transArray.length >= 2) {
                ruleId = transArray[1];
            }
        }
        if(ruleId.length() > 0){
            rule = "Attribute4='" + ruleId + "' and ";
        }
        String tableName = null;
        if ("CUX".equals(interfaceCode)) {
            tableName = "CUX_INVESTMENT_INTERFACE";
        } else if ("CGL".equals(interfaceCode)) {
            tableName = "CGL_INVESTMENT_INTERFACE";
        }

        // The table name, rule id and asset code are written into the SQL text; only the two dates
        // are bound. An interface code other than "CUX" or "CGL" leaves the table name null, and
        // the resulting error is logged.
        String sql = "delete from " + tableName + " where "+rule+
                " ACCOUNTING_DATE >=? and ACCOUNTING_DATE<=? " +
                "and JSZ_SET_ID='" + assCode+"' " +
                "and (STATUS,RVRS_BATCH) in (('PASS','Y'),('PASS','N'),('NEW','N')) ";
        
        PreparedStatement pst = null;
        
        try {
            pst = interfaceConn.prepareStatement(sql);
            pst.setDate(1, YssFun.toSqlDate(beginDate));
            pst.setDate(2, YssFun.toSqlDate(endDate));
            pst.executeUpdate();
        }catch(Exception ex){
        	logger.error("删除NEW标记类型数据发生错误!" + ex.getMessage());
        	logger.debug("删除NEW标记类型数据发生错误!" + ex.getMessage());
        }finally {
            closeStatementFinal(pst);
        }
    }
    
    /**
     * Inserts all rows for one port in a single transaction. Auto-commit is turned off, the batch
     * is executed, then committed, and auto-commit is turned back on. On failure the batch is
     * rolled back and "FAIL" is returned. CGL rows bind 31 placeholders; CUX rows bind 33, adding
     * SEGMENT9 and SEGMENT10. JSZ_RVRSD_BATCH_ID is always written as 0, which getBxzzFcState
     * tests for.
     */
    private String ExportDataToOracle(String interfaceCode,
            Connection interfaceConn, List<BxzzInterface> pojoList,
            BigDecimal maxJszBatchId) {
        PreparedStatement pst = null;
        String tableName = null;
        String sql = null;
        StringBuffer buf=new StringBuffer();
        if ("CUX".equals(interfaceCode)) {
            tableName = "CUX_INVESTMENT_INTERFACE";
        } else if ("CGL".equals(interfaceCode)) {
            tableName = "CGL_INVESTMENT_INTERFACE";
        }
        
        if(tableName == null)
        	return "FAIL";
        
        buf.append(" INSERT INTO " + tableName + "(SET_OF_BOOKS_ID, ");
        buf.append(" ACCOUNTING_DATE,CURRENCY_CODE,DATE_CREATED, ");
        buf.append(" CREATED_BY,ACTUAL_FLAG,USER_JE_CATEGORY_NAME,USER_JE_SOURCE_NAME, ");
        buf.append(" USER_CURRENCY_CONVERSION_TYPE,CURRENCY_CONVERSION_DATE,CURRENCY_CONVERSION_RATE, ");
        buf.append(" SEGMENT1,SEGMENT2,SEGMENT3,SEGMENT4, ");
        buf.append(" SEGMENT5,SEGMENT6,SEGMENT7,SEGMENT8, ");
        // 根据表名判断是否插入SEGMENT9，SEGMENT10两个字段
        if ("CUX_INVESTMENT_INTERFACE".equals(tableName)) {
            buf.append(" SEGMENT9,SEGMENT10,");
        }
        buf.append(" ENTERED_DR,ENTERED_CR,ACCOUNTED_DR,ACCOUNTED_CR, ");
        buf.append(" REFERENCE1,REFERENCE4,REFERENCE5,REFERENCE6, ");
        buf.append(" REFERENCE7,REFERENCE10,ATTRIBUTE1,ATTRIBUTE2, ");
        buf.append(
                " ATTRIBUTE3,ATTRIBUTE4,ATTRIBUTE5,ATTRIBUTE6,ATTRIBUTE7,ATTRIBUTE8, ");
        buf
                .append(
                        " ATTRIBUTE9,ATTRIBUTE10,ATTRIBUTE11,ATTRIBUTE12, ");
        buf.append(
                " ATTRIBUTE13,ATTRIBUTE14,ATTRIBUTE15,ATTRIBUTE16, ");
        buf.append(" ATTRIBUTE17,ATTRIBUTE18,ATTRIBUTE19, ");
        buf.append(" ATTRIBUTE20,STATUS,ERROR_MESSAGE,GROUP_ID, ");
        buf.append(" REFERENCE2,JSZ_BATCH_ID,JSZ_RVRSD_BATCH_ID, ");
        buf.append(" RVRS_BATCH,JSZ_SET_ID )");
        buf
                .append(
                        " VALUES(?,?,?,?,?,'A','TPL投资','TPL投资系统','User',")
                .append(
                        " ?,?,");
        buf.append(
                " ?,?,?,?,?,?,?,?,");
        if ("CUX_INVESTMENT_INTERFACE".equals(tableName)) {
            buf.append(" ?,?,");
        }
        buf.append(" ?,?,?,?,");
        buf
                .append(
                        " ?,?,NULL,NULL,NULL,?,?,NULL,?,?,?,?,NULL,NULL,?, ");
        buf.append(
                " NULL,NULL,NULL,NULL,NULL,NULL,NULL,NULL,NULL,NULL,NULL,'NEW',NULL,?,NULL,?,0,'N',? )");

        sql = buf.toString();
        logger.debug(sql);
        try {
            interfaceConn.setAutoCommit(false);
            pst = interfaceConn.prepareStatement(sql);
            for ( BxzzInterface dataPojo : pojoList) {
                int index = 1;
                pst.setInt(index++, Integer.parseInt(dataPojo
                        .getC_SET_OF_BOOKS_ID()));
                pst.setDate(index++, YssFun.toSqlDate(dataPojo
                        .getD_ACCOUNTING_DATE()));
                pst.setString(index++, dataPojo.getC_CURRENCY_CODE());
                if ("CGL_INVESTMENT_INTERFACE".equals(tableName)) {
                    pst.setDate(index++, YssFun.toSqlDate(dataPojo
                            .getD_DATE_CREATED()));
                } else {
                    pst.setDate(index++, YssFun.toSqlDate(dataPojo
                            .getD_DATE_CREATED()));

                }
                pst.setInt(index++, -1);
                // Only CGL rows carry a conversion date; CUX rows always get SQL NULL here, while
                // sendData sends the date for both.
                if ("CGL_INVESTMENT_INTERFACE".equals(tableName)) {
                    if (dataPojo.getD_CURRENCY_CONVERSION_DATE() == null) {
                        pst.setDate(index++, null);
                    } else {
                        pst.setDate(index++, YssFun.toSqlDate(dataPojo
                                .getD_CURRENCY_CONVERSION_DATE()));
                    }
                } else {
                    pst.setDate(index++, null);
                }
                pst
                        .setBigDecimal(
                                index++,
                                dataPojo.getN_CURRENCY_CONVERSION_RATE() == null ? new BigDecimal(
                                        1)
                                        : dataPojo
                                                .getN_CURRENCY_CONVERSION_RATE());
                // A segment that IsNullOrEmptyT flags is sent as "0". In the non-CUX branch only
                // SEGMENT7 and SEGMENT8 follow SEGMENT6.
                pst
                        .setString(
                                index++,
                                StringUtil.IsNullOrEmptyT(dataPojo.getC_SEGMENT1()) ? "0"
                                        : dataPojo.getC_SEGMENT1());
                pst
                        .setString(
                                index++,
                                StringUtil.IsNullOrEmptyT(dataPojo.getC_SEGMENT2()) ? "0"
                                        : dataPojo.getC_SEGMENT2());
                pst
                        .setString(
                                index++,
                                StringUtil.IsNullOrEmptyT(dataPojo.getC_SEGMENT3()) ? "0"
                                        : dataPojo.getC_SEGMENT3());
                pst
                        .setString(
                                index++,
                                StringUtil.IsNullOrEmptyT(dataPojo.getC_SEGMENT4()) ? "0"
                                        : dataPojo.getC_SEGMENT4());
                pst
                        .setString(
                                index++,
                                StringUtil.IsNullOrEmptyT(dataPojo.getC_SEGMENT5()) ? "0"
                                        : dataPojo.getC_SEGMENT5());
                pst
                        .setString(
                                index++,
                                StringUtil.IsNullOrEmptyT(dataPojo.getC_SEGMENT6()) ? "0"
                                        : dataPojo.getC_SEGMENT6());

                // 根据表名判断是否插入SEGMENT9，SEGMENT10两个字段
                if ("CUX_INVESTMENT_INTERFACE".equals(tableName)) {

                    pst
                            .setString(
                                    index++,
                                    StringUtil.IsNullOrEmptyT(dataPojo
                                            .getC_SEGMENT7()) ? "0" : dataPojo
                                            .getC_SEGMENT7());
                    pst
                            .setString(
                                    index++,
                                    StringUtil.IsNullOrEmptyT(dataPojo
                                            .getC_SEGMENT8()) ? "0" : dataPojo
                                            .getC_SEGMENT8());
                    pst
                            .setString(
                                    index++,
                                    StringUtil.IsNullOrEmptyT(dataPojo
                                            .getC_SEGMENT9()) ? "0" : dataPojo
                                            .getC_SEGMENT9());
                    pst
                            .setString(
                                    index++,
                                    StringUtil.IsNullOrEmptyT(dataPojo
                                            .getC_SEGMENT10()) ? "0" : dataPojo
                                            .getC_SEGMENT10());
                } else {
                    pst
                            .setString(
                                    index++,
                                    StringUtil.IsNullOrEmptyT(dataPojo
                                            .getC_SEGMENT7()) ? "0" : dataPojo
                                            .getC_SEGMENT7());
                    pst
                            .setString(
                                    index++,
                                    StringUtil.IsNullOrEmptyT(dataPojo
                                            .getC_SEGMENT8()) ? "0" : dataPojo
                                            .getC_SEGMENT8());
                }

                pst
                        .setBigDecimal(
                                index++,
                                dataPojo.getN_ENTERED_DR() == null ? BigDecimal.ZERO
                                        : dataPojo.getN_ENTERED_DR());
                pst
                        .setBigDecimal(
                                index++,
                                dataPojo.getN_ENTERED_CR() == null ? BigDecimal.ZERO
                                        : dataPojo.getN_ENTERED_CR());
                pst
                        .setBigDecimal(
                                index++,
                                dataPojo.getN_ACCOUNTED_DR() == null ? BigDecimal.ZERO
                                        : dataPojo.getN_ACCOUNTED_DR());
                pst
                        .setBigDecimal(
                                index++,
                                dataPojo.getN_ACCOUNTED_CR() == null ? BigDecimal.ZERO
                                        : dataPojo.getN_ACCOUNTED_CR());
                // References are sent only for CUX. CGL gets nulls, matching insertAndUpdateData,
                // which selects NULL references for CGL.
                if ("CUX_INVESTMENT_INTERFACE".equals(tableName)) {
                    pst.setString(index++, dataPojo.getC_REFERENCE1());
                    pst.setString(
                            index++,
                            dataPojo.getC_REFERENCE4() == null ? " " : dataPojo
                                    .getC_REFERENCE4());
                    pst.setString(index++, dataPojo.getC_REFERENCE10());
                } else {
                    pst.setString(index++, null);
                    pst.setString(index++, null);
                    pst.setString(index++, null);
                }
                pst.setString(index++, dataPojo.getC_ATTRIBUTE1());
                // CUX sends ATTRIBUTE3 as a date. CGL sends it as yyyy-MM-dd text only when both
                // ATTRIBUTE1 (the cash flow code) and ATTRIBUTE3 are present, and otherwise sends
                // null.
                if ("CUX_INVESTMENT_INTERFACE".equals(tableName)) {
                    pst.setDate(index++, YssFun.toSqlDate(dataPojo
                            .getC_ATTRIBUTE3()));
                } else {
                    if (dataPojo.getC_ATTRIBUTE1() == null) {
                        pst.setString(index++, null);
                    } else if (dataPojo.getC_ATTRIBUTE3() == null) {
                        pst.setString(index++, null);
                    } else {
                        pst.setString(index++, YssFun.formatDate(dataPojo
                                .getC_ATTRIBUTE3(), "yyyy-MM-dd"));
                    }
                }
                // A missing rule id falls back to "1", the same default insertAndUpdateData uses.
                pst.setString(index++, dataPojo.getC_ATTRIBUTE4() == null ? "1"
                        : dataPojo.getC_ATTRIBUTE4());
                if ("CUX_INVESTMENT_INTERFACE".equals(tableName)) {

                    pst.setString(index++, null);
                } else {

                    pst.setString(index++, dataPojo.getC_ATTRIBUTE5());
                }
                pst.setString(
                        index++,
                        dataPojo.getC_ATTRIBUTE6() == null ? " " : dataPojo
                                .getC_ATTRIBUTE6());
                // The three binds are ATTRIBUTE9, GROUP_ID and JSZ_BATCH_ID. CUX sends all three
                // as null. CGL sends a null ATTRIBUTE9, GROUP_ID parsed as an int when present,
                // and the shared new batch id.
                if ("CUX_INVESTMENT_INTERFACE".equals(tableName)) {
                    pst.setString(index++, null);
                    pst.setObject(index++, null);
                    pst.setString(index++, null);
                } else {
                    pst.setString(index++, null);
                    if (StringUtil.IsNullOrEmptyT(dataPojo.getC_GROUP_ID())) {
                        pst.setObject(index++, null);
                    } else {
                        pst.setInt(index++, Integer.parseInt(dataPojo
                                .getC_GROUP_ID()));
                    }
                    // Every row of this call gets the same batch id, so one port's export forms a
                    // single batch. This replaces the JSZ_BATCH_ID text selected in
                    // insertAndUpdateData.
                    pst.setString(index++, maxJszBatchId + "");
                }
                pst.setString(index++, dataPojo.getC_JSZ_SET_ID());
                pst.addBatch();
                // Values are cleared after each row is queued, and every placeholder is set again
                // for the next row.
                pst.clearParameters();
            }
            pst.executeBatch();
            interfaceConn.commit();
            pst.clearBatch();
            interfaceConn.setAutoCommit(true);
            return "SUCCESS";
        }catch(Exception ex){
        	// An insert failure is logged, rolled back and reported as "FAIL".
        	logger.error("将会数据插入到对方数据库失败!"+ex.getMessage());
        	try {
        		// Rollback undoes only this port's batch; ports committed earlier in the export
        		// stay in the table.
        		interfaceConn.rollback();
        		interfaceConn.setAutoCommit(true);
        	} catch (Exception e) {
        		logger.error("将会数据插入到对方数据库失败!"+e.getMessage());
        	}
            return "FAIL";
        }finally {
        	closeStatementFinal(pst);
        }

    }

    private HashMap<String,String> queryMaxBatchNumber(Date beginDate, Date endDate,
            String interfaceCode, String portCode, Connection interfaceConn) {
        
        String tableName = "";
        if("CUX".equals(interfaceCode) ){
            tableName = "CUX_INVESTMENT_INTERFACE";
        }else{
            tableName = "CGL_INVESTMENT_INTERFACE";
        }
        
        // Query failures are only logged, so the caller may get a partial or empty map. Any
        // interface code other than exactly "CUX" reads the CGL table.
        HashMap<String,String> maxBatchIdAndStatusMap = new HashMap<String,String>();
        PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
        Port port = portCache.getCacheByKey(portCode);
        String assCode = port.getC_ASS_CODE();
        // Rows come back newest batch first, so the first row gives the status, reversal flag and
        // id of this set's most recent batch in the period. MAXBATCHID is the highest sequence
        // ending a reference (crop-yyyyMMdd-NN) of the set in the period, null when none has one.
        String sql = "select * from (select STATUS,RVRS_BATCH,to_number(JSZ_BATCH_ID) as JSZ_BATCH_ID,max(substr(REFERENCE1,-2)) over () as MAXBATCHID from " + tableName + " where JSZ_SET_ID=? " +
                "and ACCOUNTING_DATE>=? and ACCOUNTING_DATE<=? ) " +
                "order by JSZ_BATCH_ID desc";
        PreparedStatement pst = null;
        ResultSet res = null;
        PreparedStatement pst1 = null;
        ResultSet res1 = null;
        try {
            pst = interfaceConn.prepareStatement(sql);
            pst.setString(1,assCode);
            pst.setDate(2, YssFun.toSqlDate(beginDate));
            pst.setDate(3, YssFun.toSqlDate(endDate)); 
            res = pst.executeQuery();
            // Only the first row is read. When the set has no rows in the period, STATUS,
            // REVERSE_BATCH, JSZ_BATCH_ID and MAXBATCHID are absent from the map.
            if(res.next()){
                maxBatchIdAndStatusMap.put("STATUS", res.getString("STATUS"));
                maxBatchIdAndStatusMap.put("REVERSE_BATCH", res.getString("RVRS_BATCH"));
                maxBatchIdAndStatusMap.put("JSZ_BATCH_ID", res.getString("JSZ_BATCH_ID"));
                maxBatchIdAndStatusMap.put("MAXBATCHID", res.getString("MAXBATCHID"));
            }
            
            // This maximum is taken over the whole table, across all sets and dates, so new batch
            // ids stay unique table-wide. A table with no batch ids yields "0".
            sql = "select MAX_JSZ_BATCH_ID from( select to_number(JSZ_BATCH_ID) as MAX_JSZ_BATCH_ID from " + tableName + " where JSZ_BATCH_ID is not null) "+
                    "order by MAX_JSZ_BATCH_ID desc";
            pst1 = interfaceConn.prepareStatement(sql);
            res1 = pst1.executeQuery();
            if(res1.next()){
                maxBatchIdAndStatusMap.put("MAX_JSZ_BATCH_ID",res1.getString("MAX_JSZ_BATCH_ID"));
            }else{
                maxBatchIdAndStatusMap.put("MAX_JSZ_BATCH_ID", "0");
            }
        } catch (Exception ex) {
        	logger.error("获取组合上传期间内最大批次号失败!" + ex.getMessage());
        	logger.debug("获取组合上传期间内最大批次号失败!" + ex.getMessage());
        }finally{
            // Both result sets and both statements are closed, but not the caller's connection.
            closeResultSetFinal(res,res1);
            closeStatementFinal(pst,pst1);
        }
        
        return maxBatchIdAndStatusMap;
    }

    private List<BxzzInterface> insertAndUpdateData(
            HashMap<String, HashMap<String, HashMap<String, Date>>> rateSettingMap,
            String portCode, String interfaceCode, Date beginDate,
            Date endDate,
            HashMap<String, String> batchNumberMap,
            HashMap<String, String> transDictMap) {
        // Builds the vouchers on a new local connection with auto-commit off. It fills temporary
        // values for the port and range, runs three cash-flow-code updates, then for each month
        // runs one aggregated select over R_D_AI_ACT_VAL_ORA. Each month's rows are mapped to
        // BxzzInterface and added to one list. It returns an empty list when the first insert
        // writes nothing or when any step throws.
        List<BxzzInterface> bxzzInterfaceList = new ArrayList<BxzzInterface>();
        Connection conn = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        String insertSql = bxzzInterfaceSqlBulider.getInsertToTempValSql();
        // The month loop below runs monthDiff + 1 times, once for each month from beginDate's
        // month to endDate's month.
        int monthDiff = YssFun.monthDiff(beginDate, endDate); // 计算组合上传期间内共隔几个月
        int count = 0;
        HashMap<String,HashMap<String,Date>> rateDateAndYearMonthMap = rateSettingMap.get(portCode);
        StringBuffer buf = new StringBuffer();
        PortCache portCache = (PortCache) CacheManager.getInstance().getCache(
                CacheGroup.PORT);
        Port port = portCache.getCacheByKey(portCode);
        ResultSetTools toBeanTools = null;
        // The asset code, beginDate as yyyyMMdd and endDate as MMdd, the same shape as attribute6
        // in insertCXData. The CGL JSZ_BATCH_ID text appends the two-digit sequence to it.
        String batchNumberStr = port.getC_ASS_CODE()+ YssFun.formatDate(beginDate,"yyyyMMdd") +
                                YssFun.formatDate(endDate,"MMdd");
        // The sequence is the last two characters of the highest REFERENCE1, plus one: "03" gives
        // 4 and then "04", and no earlier reference gives 1. parseInt runs outside the try, so a
        // non-numeric suffix throws to doExportVoucherToOra, which returns "FAIL".
        String maxBatchNo = "00";
        if(batchNumberMap != null && batchNumberMap.get("MAXBATCHID") != null){
            maxBatchNo = batchNumberMap.get("MAXBATCHID");
        }
        // 序号要加1
        int nextBatchNo = Integer.parseInt(maxBatchNo) + 1;
        try {
            // 将数据插入临时表
            conn = this.loadNewConnection();
            // The temp-table writes stay in one uncommitted transaction; the monthly selects run
            // on this same connection and see them.
            conn.setAutoCommit(false);
            pst = conn.prepareStatement(insertSql);
            pst.setString(1, portCode);
            pst.setDate(2, YssFun.toSqlDate(beginDate));
            pst.setDate(3, YssFun.toSqlDate(endDate));
            count = pst.executeUpdate();
            
            // No source rows means no vouchers, and doExportVoucherToOra then skips the insert.
            if(count == 0)
                return bxzzInterfaceList;
            
            // Each of the three updates binds port, begin date and end date in that order. All
            // three run before the monthly select reads C_CASH_FLOW_CODE.
            insertSql = bxzzInterfaceSqlBulider.getUpdateYhzhCashFlowCodeSql();
            this.closeStatementFinal(pst);
            pst = conn.prepareStatement(insertSql);
            pst.setString(1, portCode);
            pst.setDate(2, YssFun.toSqlDate(beginDate));
            pst.setDate(3, YssFun.toSqlDate(endDate));
            pst.executeUpdate();
            
            insertSql = bxzzInterfaceSqlBulider.getUpdateZqqskCashFlowCodeSql();
            this.closeStatementFinal(pst);
            pst = conn.prepareStatement(insertSql);
            pst.setString(1, portCode);
            pst.setDate(2, YssFun.toSqlDate(beginDate));
            pst.setDate(3, YssFun.toSqlDate(endDate));
            pst.executeUpdate();

            insertSql = bxzzInterfaceSqlBulider.getUpdateZqjyjsCashFlowSql();
            this.closeStatementFinal(pst);
            pst = conn.prepareStatement(insertSql);
            pst.setString(1, portCode);
            pst.setDate(2, YssFun.toSqlDate(beginDate));
            pst.setDate(3, YssFun.toSqlDate(endDate));
            pst.executeUpdate();
            
            // 处理交易字典
            String setBooksId = " ";
            String batchId = " ";
            String groupId = " ";
            // 规则编号默认为1
            String attribute4 = "1";
            String[] transCode = null;
            // The dictionary value splits on "/": one part sets the books id; two add the rule id;
            // three add a batch id; four add a group id. A value with five or more parts leaves
            // every default in place. For example, "101/2" gives books "101" and rule "2".
            if (transDictMap!=null&&transDictMap.containsKey(portCode)) {
                transCode = transDictMap.get(portCode).split("\\/");
                if (transCode.length == 1) {
                    setBooksId = transCode[0];
                } else if (transCode.length == 2) {
                    setBooksId = transCode[0];
                    attribute4 = transCode[1];
                } else if (transCode.length == 3) {
                    setBooksId = transCode[0];
                    attribute4 = transCode[1];
                    batchId = transCode[2];
                } else if (transCode.length == 4) {
                    setBooksId = transCode[0];
                    attribute4 = transCode[1];
                    batchId = transCode[2];
                    groupId = transCode[3];
                }
            }
            // 按月导入
            for(int i = 0;i <= monthDiff;i++){
                // Each pass covers one calendar month, starting at beginDate in the first pass and
                // on the first day of the month in later passes, and ending on the last natural
                // day of that month.
                Date firstDate = i == 0 ? beginDate : DateUtil.getFirstNatureDayOnMonth(YssFun.addMonth(beginDate, i));
                Date lastDate = DateUtil.getLastNatureDayOnMonth(firstDate);
                String yearAndMonth = YssFun.formatDate(firstDate, "yyyyMM");
                String hlszParam = "NORMAL";
                Date rateSettingParaDate = null;
                buf.setLength(0);
                // The books id and, further down, the rule id are written into the SQL as quoted
                // literals, not bound.
                buf.append(" SELECT ").append("'"+setBooksId+"'")
                        .append(" as set_of_books_id, ");
                buf.append(
                        " A.D_CHK_ACC as accounting_date, ").append("\n");
                buf
                        .append(
                                " A.C_DC_CODE as currency_code, ")
                        .append("\n");
                buf.append(" SYSDATE as date_created, ").append("\n");
                buf.append(" ' ' as created_by, ").append("\n");
                buf.append(" 'A' as actual_flag, ").append("\n");
                buf.append(" 'TPL投资'  as USER_JE_CATEGORY_NAME, ").append(
                        "\n");
                buf.append(" 'TPL投资系统' as USER_JE_SOURCE_NAME, ")
                        .append("\n");
                buf
                        .append(
                                " 'User' as USER_CURRENCY_CONVERSION_TYPE, ")
                        .append("\n");
                buf.append(
                        " B.d_mkt as CURRENCY_CONVERSION_DATE, ").append("\n");
                buf.append(
                        " nvl(B.n_price_close,1) as CURRENCY_CONVERSION_RATE, ").append("\n");
                buf.append(
                        " a.c_crop as SEGMENT1, ").append("\n");
                buf.append(
                        " a.c_zzkm as SEGMENT2, ").append("\n");
                buf.append(
                        " a.c_cblrzx as SEGMENT3, ").append("\n");
                buf.append(
                        " a.c_product as SEGMENT4, ").append("\n");
                buf.append(
                        " a.c_unit_rele as SEGMENT5, ").append("\n");
                buf.append(" a.c_detail as SEGMENT6,  ").append("\n");
                if ("CUX".equals(interfaceCode)) {
                    buf.append(
                            " a.c_budg_cnt as SEGMENT7, ").append("\n");
                    buf.append(
                            " a.c_channel as SEGMENT8, ").append("\n");
                    buf.append(
                            " a.c_manage as SEGMENT9, ").append("\n");
                    buf.append(
                            " a.c_back_seg as SEGMENT10, ").append("\n");
                } else {
                    buf.append(
                            " A.c_budg_cnt as SEGMENT7, ").append("\n");
                    buf.append(
                            " a.c_channel as SEGMENT8, ").append("\n");
                    buf.append(" null as SEGMENT9, ").append("\n");
                    buf.append(" null as SEGMENT10, ").append("\n");
                }
                // n_way 1 fills the debit side and -1 fills the credit side, and the other side is
                // 0. ENTERED is the money times the closing rate, or times 1 when there is no
                // rate; ACCOUNTED is the raw money. For 100 at rate 7.1 with n_way 1, ENTERED_DR
                // is 710 and ACCOUNTED_DR is 100.
                buf.append(
                        " decode(a.n_way,1,SUM(A.N_ORIG_MONEY*nvl(b.n_price_close,1)),0) as ENTERED_DR, ").append("\n");
                buf.append(
                        " decode(a.n_way,-1,SUM(A.N_ORIG_MONEY*nvl(b.n_price_close,1)),0) as ENTERED_CR, ").append("\n");
                buf.append(
                        " decode(a.n_way,1,SUM(A.N_ORIG_MONEY),0) as ACCOUNTED_DR, ").append("\n");
                buf.append(
                        " decode(a.n_way,-1,SUM(A.N_ORIG_MONEY),0) as ACCOUNTED_CR, ").append("\n");
                if ("CUX".equals(interfaceCode)) {
                    // REFERENCE1 and REFERENCE4 are crop-yyyyMMdd-NN; crop C01 with sequence 4
                    // gives "C01-<date>-04". queryMaxBatchNumber reads the last two characters
                    // back as the next MAXBATCHID.
                    if (batchNumberMap == null) {
                        // 首次导出,序号为01
                        buf.append(" a.c_crop||'-'||to_char(a.d_chk_acc,'yyyyMMdd')||'-01' as REFERENCE1, ").append("\n");
                        buf.append(" a.c_crop||'-'||to_char(a.d_chk_acc,'yyyyMMdd')||'-01' as REFERENCE4, ").append("\n");
                    } else {
                        // 非首次导出,使用已加1的序号
                        buf.append(" a.c_crop||'-'||to_char(a.d_chk_acc,'yyyyMMdd')||'-"
                                + String.format("%02d", nextBatchNo)
                                + "' as REFERENCE1, ")
                                .append("\n");
                        buf.append(" a.c_crop||'-'||to_char(a.d_chk_acc,'yyyyMMdd')||'-"
                                + String.format("%02d", nextBatchNo)
                                + "' as REFERENCE4, ")
                                .append("\n");
                    }
               
                } else {
                    buf.append(" NULL as REFERENCE1, ").append("\n");
                    buf.append(" NULL as REFERENCE4, ").append("\n");
                }
                buf.append(" NULL as REFERENCE5, ").append("\n");
                buf.append(" NULL as REFERENCE6, ").append("\n");
                buf.append(" NULL as REFERENCE7, ").append("\n");

                if ("CUX".equals(interfaceCode)) {
                    buf.append(
                            " to_char(a.d_chk_acc,'yyyyMMdd')||'投资系统数据' as REFERENCE10, ")
                            .append("\n");
                } else {
                    buf.append(" NULL as REFERENCE10, ").append("\n");
                }
                // 现金流字段C_CASH_FLOW_CODE与T_S_CASH_FLOW表连接后,取C_CASH_FLOW_OUT作为凭证的字段
                buf.append(" C.c_cash_flow_out as ATTRIBUTE1, ").append("\n");
                buf.append(" NULL as ATTRIBUTE2, ").append("\n");
                if ("CUX".equals(interfaceCode)) {
                    buf.append(" a.d_chk_acc as ATTRIBUTE3, ").append("\n");

                } else {
                    // CGL rows carry the accounting date in ATTRIBUTE3 only when there is a cash
                    // flow out code, the same pairing ExportDataToOracle applies when it binds
                    // ATTRIBUTE3.
                    buf
                            .append(
                                    " case when trim(C.c_cash_flow_out) is null then null else a.d_chk_acc end as ATTRIBUTE3, ")
                            .append("\n");
                }
				buf.append(" '" + attribute4 + "' as ATTRIBUTE4, ").append("\n");
				
                if ("CUX".equals(interfaceCode)) {
                    buf.append(" null as ATTRIBUTE5, ").append("\n"); // CUX是为空的
                } else {
                    buf.append(" '1' as ATTRIBUTE5, ").append("\n"); // CGL是固定为"1"的
                }
                // ATTRIBUTE6 comes from the current date with pattern yyMMdd1, not from the
                // accounting or range dates, and it is computed again for each month's query.
                buf
                        .append(
                                " '" + YssFun.formatDate(new Date(), "yyMMdd1") + "' AS ATTRIBUTE6, ").append("\n");
                buf.append(" null AS ATTRIBUTE7, ").append("\n");
                buf.append(" null AS ATTRIBUTE8, ").append("\n");
                if ("CUX".equals(interfaceCode)) {
                    buf.append(" null AS ATTRIBUTE9, ").append("\n");
                } else {
                    buf.append(" null AS ATTRIBUTE9, ").append("\n");
                }

                buf.append(" null AS ATTRIBUTE10, ").append("\n");
                buf.append(" null AS ATTRIBUTE11, ").append("\n");
                buf.append(" null AS ATTRIBUTE12, ").append("\n");
                buf.append(" null AS ATTRIBUTE13, ").append("\n");
                buf.append(" null AS ATTRIBUTE14, ").append("\n");
                buf.append(" null AS ATTRIBUTE15, ").append("\n");
                buf.append(" null AS ATTRIBUTE16, ").append("\n");
                buf.append(" null AS ATTRIBUTE17, ").append("\n");
                buf.append(" null AS ATTRIBUTE18, ").append("\n");
                buf.append(" null AS ATTRIBUTE19, ").append("\n");
                buf.append(" null AS ATTRIBUTE20, ").append("\n");
                buf.append(" 'NEW' AS STATUS, ").append("\n");
                buf.append(" NULL AS ERROR_MESSAGE, ").append("\n");
                if ("CUX".equals(interfaceCode)) {
                    buf.append(" NULL AS GROUP_ID, ").append("\n");
                } else {
                    buf.append(" null AS GROUP_ID, ").append("\n");
                }

                buf.append(" NULL AS REFERENCE2, ").append("\n");
                if ("CUX".equals(interfaceCode)) {
                    buf.append(" NULL AS JSZ_BATCH_ID, ").append("\n"); 
                } else {
                    buf.append(" '" + batchNumberStr
                                    + String.format("%02d", nextBatchNo) + "' AS JSZ_BATCH_ID, ")
                            .append("\n");// 资产代码 + 开始日期 + 结束月日 + 序号

                }

                buf.append(" NULL AS JSZ_RVRSD_BATCH_ID, ").append("\n");
                buf.append(" 'N' AS RVRS_BATCH, ").append("\n");
                // JSZ_SET_ID is the port's asset code, the value the other queries filter on.
                buf.append(" PORT.C_ASS_CODE AS JSZ_SET_ID ").append("\n");

                buf.append(" FROM ( ").append("\n");
                buf
                        .append(
                                " SELECT A.C_PORT_CODE,A.D_CHK_ACC,A.N_ORIG_MONEY,A.C_DC_CODE,A.N_PORT_MONEY,A.C_CASH_FLOW_CODE,A.C_DVA_ITEM_CODE, ")
                        .append("\n");
                buf
                        .append(
                                " E.C_CROP,E.C_ZZKM,E.C_CBLRZX,E.C_PRODUCT,E.C_UNIT_RELE,E.C_DETAIL,E.C_MANAGE,A.N_WAY, ")
                        .append("\n");
                buf
                        .append(
                                " E.C_CHANNEL,E.C_RULE_NAME,E.C_CONT_RELA,E.C_BUDG_CNT,E.C_BACK_SEG,E.C_KH_BOOKS,E.C_ID,E.C_GROUP_ID ")
                        .append("\n");
                buf.append(
                        " FROM (SELECT C_YEAR_MONTH,C_PORT_CODE,D_CHK_ACC,C_DVA_ITEM_CODE,N_WAY,N_ORIG_MONEY, ")
                        .append("\n");
                buf
                        .append(
                                " C_DC_CODE,N_PORT_MONEY,C_KM_CODE,C_CASH_FLOW_CODE ")
                        .append("\n");
                buf.append(
                        "  FROM  R_D_AI_ACT_VAL_ORA ").append("\n");
                buf.append(" ) A ").append("\n");
                // The mapping join keeps only the longest matching account prefix. For account
                // 100201 with mappings 1002 and 100201, only 100201 is kept. Because the outer
                // WHERE compares LENGTH(E.C_KM_CODE), source rows with no mapping at all are
                // dropped, even though the join is a LEFT JOIN.
                buf
                        .append(
                                " LEFT JOIN (SELECT * FROM T_D_BXZZ_KM_MAP WHERE C_PORT_CODE = ? AND N_CHECK_STATE=1) E ")
                        .append("\n");
                buf
                        .append(
                                " ON A.C_PORT_CODE = E.C_PORT_CODE AND A.C_KM_CODE  LIKE E.C_KM_CODE||'%' ")
                        .append("\n");
                buf
                        .append(
                                " WHERE A.C_PORT_CODE=? AND A.D_CHK_ACC>=? AND A.D_CHK_ACC<=? ")
                        .append("\n");
                buf
                        .append(
                                " AND LENGTH(E.C_KM_CODE) = (SELECT MAX(LENGTH(C_KM_CODE)) FROM ")
                        .append("\n");
                buf
                        .append(
                                " T_D_BXZZ_KM_MAP WHERE A.C_KM_CODE LIKE  C_KM_CODE||'%'  AND C_PORT_CODE = A.C_PORT_CODE AND N_CHECK_STATE=1)) A ")
                        .append("\n");
                buf
                        .append(
                                " JOIN (SELECT * FROM T_P_AB_PORT WHERE C_PORT_CODE = ? AND N_CHECK_STATE=1) PORT")
                        .append("\n");
                buf
                        .append(
                                " ON  PORT.C_PORT_CODE=A.C_PORT_CODE ")
                        .append("\n");
                buf
                        .append(
                                " LEFT JOIN (SELECT D_MKT,C_SEC_CODE,N_PRICE_CLOSE FROM T_D_MP_SEC_MKT WHERE C_MKT_CLS='ER' ")
                        .append("\n");
                // checkRate stores one entry per month, so the first key is that month's rate
                // mode. An empty or missing month leaves hlszParam as "NORMAL".
                if(rateDateAndYearMonthMap != null && rateDateAndYearMonthMap.containsKey(yearAndMonth)){
                    HashMap<String,Date> hlszMap = rateDateAndYearMonthMap.get(yearAndMonth);
                    Set<String> hlszSet = hlszMap.keySet();
                    for (Iterator<String> it = hlszSet.iterator(); it.hasNext();) {
                        hlszParam = it.next(); 
                        break;
                    }
                    if("PTHL".equals(hlszParam) || "JSHL".equals(hlszParam)){
                        rateSettingParaDate = hlszMap.get(hlszParam); 
                    }
                }
                // When the setting has no date, the last day of the month is used for the
                // single-day rate lookup.
                if(rateSettingParaDate == null){
                    rateSettingParaDate = lastDate;
                }
                // PTHL reads one day's PLAT_CM rate, and JSHL reads one day's PLAT_CUS_TPBX rate.
                // NORMAL and any other mode read PLAT_CM rates for every day of the month and join
                // each row to its own accounting date.
                if("PTHL".equals(hlszParam)){
                    buf
                            .append(
                                    " AND D_MKT=? AND C_DV_PLAT='PLAT_CM'");
                } else if("JSHL".equals(hlszParam)){
                    buf
                            .append(
                                    " AND D_MKT=? AND C_DV_PLAT='PLAT_CUS_TPBX'");
                } else if("NORMAL".equals(hlszParam)){
                    buf
                    .append(
                            " AND D_MKT >=? AND D_MKT<=? AND C_DV_PLAT='PLAT_CM'");
                }else{
                        buf
                        .append(
                                " AND D_MKT >=? AND D_MKT<=? AND C_DV_PLAT='PLAT_CM'");
                }
                buf
                        .append(
                                " ) B ").append("\n");  
                // For the single-day modes, B already holds only one day, so the join matches on
                // currency pair alone and every row in the month uses that day's close.
                if("PTHL".equals(hlszParam)){
                    buf.append(" ON 1=1 AND B.C_SEC_CODE = PORT.C_DC_CODE||'/CNY'").append("\n");
                }else if("JSHL".equals(hlszParam)){
                    buf.append(" ON 1=1 AND B.C_SEC_CODE = PORT.C_DC_CODE||'/CNY'").append("\n");
                }else if("NORMAL".equals(hlszParam)){
                    buf.append(" ON A.D_CHK_ACC=B.D_MKT AND B.C_SEC_CODE = PORT.C_DC_CODE||'/CNY'").append("\n");
                }else{
                    buf.append(" ON A.D_CHK_ACC=B.D_MKT AND B.C_SEC_CODE = PORT.C_DC_CODE||'/CNY'").append("\n");
                }
                buf
                        .append(
                                " LEFT JOIN (SELECT DISTINCT C_CASH_FLOW_CODE,C_CASH_FLOW_OUT FROM T_S_CASH_FLOW)  C ")
                        .append("\n");
                buf.append(
                        "  ON A.C_CASH_FLOW_CODE=C.C_CASH_FLOW_CODE ").append(
                        "\n");
                buf
                        .append(
                                " LEFT JOIN (SELECT * FROM T_S_BXZZ_BUSINESS_CONFIG WHERE C_PORT_CODE=?) D ")
                        .append("\n");
                buf
                        .append(
                                " ON A.C_DVA_ITEM_CODE = D.C_DVA_ITEM_CODE ")
                        .append("\n");
                buf
                        .append(
                                " WHERE A.C_PORT_CODE=? ")
                        .append("\n");
                buf
                        .append(
                                " AND A.D_CHK_ACC>=? AND A.D_CHK_ACC<=? ")
                        .append("\n");
                // n_way and the mapping id are in the GROUP BY, so debits and credits of the same
                // account and day stay on separate rows.
                buf.append(" GROUP BY A.C_PORT_CODE,A.D_CHK_ACC,A.C_DC_CODE,B.D_MKT,B.N_PRICE_CLOSE,A.C_CROP,A.N_WAY,PORT.C_ASS_CODE,").append("\n");
                buf
                        .append(
                                " A.C_ZZKM,A.C_CBLRZX, A.C_PRODUCT,A.C_UNIT_RELE,A.C_DETAIL,a.c_id,").append("\n");
                buf
                        .append(
                                " A.C_MANAGE, A.C_CHANNEL,A.C_BUDG_CNT,A.C_BACK_SEG, C.C_CASH_FLOW_OUT");
                this.closeStatementFinal(pst);
                pst = conn.prepareStatement(buf.toString());
                // Bind order: port for the mapping, port, month start and month end for the inner
                // WHERE, port for PORT, then one rate date (PTHL, JSHL) or two (others), then port
                // for the config join, port, and the dates for the outer WHERE. That is 10 or 11
                // values.
                int paramIndex = 1;
                pst.setString(paramIndex++, portCode);
                pst.setString(paramIndex++, portCode);
                pst.setDate(paramIndex++, YssFun.toSqlDate(firstDate));
                pst.setDate(paramIndex++, YssFun.toSqlDate(lastDate));
                pst.setString(paramIndex++, portCode);
                if("PTHL".equals(hlszParam)){
                    pst.setDate(paramIndex++, YssFun.toSqlDate(rateSettingParaDate));
                } else if("JSHL".equals(hlszParam)){
                    pst.setDate(paramIndex++, YssFun.toSqlDate(rateSettingParaDate));
                } else if("NORMAL".equals(hlszParam)){
                    pst.setDate(paramIndex++, YssFun.toSqlDate(firstDate));
                    pst.setDate(paramIndex++, YssFun.toSqlDate(lastDate));
                }else{
                    pst.setDate(paramIndex++, YssFun.toSqlDate(firstDate));
                    pst.setDate(paramIndex++, YssFun.toSqlDate(lastDate));
                }
                pst.setString(paramIndex++, portCode);
                pst.setString(paramIndex++, portCode);
                pst.setDate(paramIndex++, YssFun.toSqlDate(firstDate));
                pst.setDate(paramIndex++, YssFun.toSqlDate(lastDate));
                rs = pst.executeQuery();

                toBeanTools = new ResultSetTools(this.dbNameResolver, this.sqlbuilder);
                BxzzInterface pojo = new BxzzInterface(); // 空对象提供取字段的信息
                PropertyDescriptor[] props = PojoUtils.getPropertyDescriptors(pojo);
                while (rs.next()) {
                    BxzzInterface t = (BxzzInterface) toBeanTools.ResultToBean(rs, BxzzInterface.class, props);
                    bxzzInterfaceList.add(t);
                }
                // Closing each month's result set here keeps only one open at a time across the
                // loop.
                this.closeResultSetFinal(rs);
            }
            return bxzzInterfaceList;
        } catch (Exception e) {
        	logger.error("查询凭证数据!" + e.getMessage());
            logger.debug("查询凭证数据!" + e.getMessage());
            // Months already read are discarded, so the caller gets an empty list, the same result
            // as when there is no data.
            bxzzInterfaceList.clear();
        } finally {
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(pst);
            this.releaseConnection(conn);
        }
        
        return bxzzInterfaceList;
    }
    
    /**
     * Builds port → yyyyMM → rate setting for each month of the range. Each month is queried from
     * beginDate moved forward i months through that month's last natural day. Keys are yyyyMM,
     * matching the keys insertAndUpdateData formats from each month's first date. An error leaves
     * the months read so far.
     */
    private HashMap<String, HashMap<String, HashMap<String, Date>>> checkRateSetting(Date beginDate,Date endDate,String port){
        // 判断组合上传期间内共隔几个月
        int monthSection = YssFun.monthDiff(beginDate, endDate);
        // 组合上传期间内存在的月份与汇率设置的比较结果
        HashMap<String, HashMap<String, HashMap<String, Date>>> mapRateCheckResult 
        				  = new HashMap<String,HashMap<String, HashMap<String, Date>>> ();
        Connection conn = null;
        try{
        	conn =  loadNewConnection();
	        for(int i = 0; i <= monthSection; i++){
	            Date monthDate = YssFun.addMonth(beginDate, i);
	            HashMap<String, Date> rateMap = null;
	            String yearAndMonth = YssFun.formatDate(monthDate, "yyyyMM");
	            // 查询该月日期至月末的汇率设置
	            rateMap = checkRate(monthDate,DateUtil.getLastNatureDayOnMonth(monthDate),port,conn);
	            if(!mapRateCheckResult.containsKey(port)){
		            HashMap<String, HashMap<String,Date>> yearMonthAndRateDate = new HashMap<String,HashMap<String,Date>>();
	               	yearMonthAndRateDate.put(yearAndMonth, rateMap);
	               	mapRateCheckResult.put(port, yearMonthAndRateDate);
	            }else{
	               	mapRateCheckResult.get(port).put(yearAndMonth, rateMap);
	            }
	        }
        }catch(Exception ex){
        	logger.error("汇率检查" + ex.getMessage());
        	logger.debug("汇率检查" + ex.getMessage());
        }finally{
        	DbFun.releaseConnection(conn);
        }
        
        return mapRateCheckResult;
    }
    
    /**
     * Finds a rate setting lying wholly inside the window, with start on or after beginDate and
     * end on or before endDate. Only the first row is used, keyed by N_CHOOSE_STATE with
     * D_NORMAL_RATE as its date. No row gives {"NORMAL": null}, and an error gives an empty map.
     */
    private HashMap<String,Date> checkRate(Date beginDate,Date endDate,String portCode,Connection conn){
        PreparedStatement pst = null;
        ResultSet res = null;
        HashMap<String,Date> rateSettingMap = new HashMap<String,Date>();
        String sql = "select * from t_v_hlsz where c_port_code=? " +
                "and c_start_time>=? and c_end_time<=? ";
        try{
            pst = conn.prepareStatement(sql);
            pst.setString(1,portCode);
            pst.setDate(2, YssFun.toSqlDate(beginDate));
            pst.setDate(3, YssFun.toSqlDate(endDate));
            res = pst.executeQuery();
            if(res.next()){
                rateSettingMap.put(res.getString("N_CHOOSE_STATE"), res.getDate("D_NORMAL_RATE"));
            }else{
                rateSettingMap.put("NORMAL", null);
            }
        }catch(Exception ex){
        	logger.error("汇率设置" + ex.getMessage());
            return rateSettingMap;
        }finally{
            closeResultSetFinal(res);
            closeStatementFinal(pst);
        }
        
        return rateSettingMap;
    }
    
    /**
     * Maps each source code in dictionary group TPZCBXZZZHXX to its target code for the requested
     * ports. It returns null rather than an empty map when there are no rows or the query fails.
     * When a source code repeats, the last row read wins.
     */
    private HashMap<String,String> queryTransDictInfo(HashMap<String,String> paraMap){
        Connection conn = null;
        PreparedStatement pst = null;
        ResultSet res = null;
        String sql = " select c_s_code,c_t_code from t_v_d_group_detail where c_group_code='TPZCBXZZZHXX' " +
                "and c_s_code in (select * from table(?)) and n_check_state=1";
        HashMap<String,String> transDictMap = null;
        try{
            conn = loadNewConnection();
            pst = conn.prepareStatement(sql);
            pst.setArray(1,OraDbTool.newInstance().sqlOverLongCondition(
                    String.valueOf(paraMap.get("ARRAY_C_PORT_CODE")),conn));
            res = pst.executeQuery();
            while(res.next()){
                if(transDictMap == null){
                    transDictMap = new HashMap<String, String>();
                }
                transDictMap.put(res.getString("C_S_CODE"), res.getString("C_T_CODE"));
            }
        }catch(Exception e){
        	logger.error("获取转换字典出错!"+e.getMessage());
        }finally{
            closeResultSetFinal(res);
            closeStatementFinal(pst);
            this.releaseConnection(conn);
        }
        return transDictMap;
    }

	/**
	 * Returns null when no ports are given. Otherwise it lists each distinct JSZ_SET_ID that has
	 * posted, non-reversal rows written with JSZ_RVRSD_BATCH_ID '0' and no reversal yet. CUX finds
	 * a reversal by the same books, date and ATTRIBUTE6; CGL finds one whose JSZ_RVRSD_BATCH_ID
	 * equals the batch id. An unconfigured link returns only "cux_null" or "cgl_null".
	 */
	public List<String> getBxzzFcState(HashMap<String, String> paraMap) throws YssException {
		if (!paraMap.containsKey("ARRAY_C_PORT_CODE")) {
			return null;
		}
		List<String> msgList = new ArrayList<String>();
		Date beginDate = YssFun.toDate(paraMap.get("D_BEGIN").toString());
		Date endDate = DateUtil.getLastNatureDayOnMonth(YssFun.toSqlDate(paraMap
				.get("D_END").toString()));
		String[] portArray = paraMap.get("ARRAY_C_PORT_CODE").toString().split(
				",");
		PortCache portCache = (PortCache) CacheManager.getInstance().getCache(
				CacheGroup.PORT);
		String ports = "";
		String interfaceCode = paraMap.get("INTERFACE").toString();
		for (String portCode : portArray) {
			Port port = portCache.getCacheByKey(portCode);
			ports += port.getC_ASS_CODE() + ",";
		}
		ports = DbFun.sqlIn(ports);
		String tableName = null;
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet res = null;
		String checkPostedSql = "";
		// CUX is tested first, so an INTERFACE containing both codes is checked only against CUX.
		// A value containing neither leaves conn null; the query then fails, the error is logged
		// and the empty list is returned.
		if((interfaceCode != null) && interfaceCode.contains("CUX")){
			tableName = "CUX_INVESTMENT_INTERFACE";
			conn=getInterfaceConn("INFO_CW_BXZZ_CUX");
			if(conn==null) {
				msgList.add("cux_null");
				return msgList;
			}
			checkPostedSql = "select JSZ_SET_ID,JSZ_BATCH_ID from "
					+ tableName
					+ " a where a.JSZ_SET_ID in ("+ports+") "+
					"and a.ACCOUNTING_DATE >=? and  a.ACCOUNTING_DATE<=? and a.STATUS='POSTED' and a.RVRS_BATCH='N' "+
					"and a.jsz_rvrsd_batch_id='0' and not exists ( "+
					   " select 1 from "+tableName+" b "+
					   "where b.set_of_books_id = a.set_of_books_id "+
					         "and b.accounting_date = a.accounting_date "+
					         "and b.attribute6 = a.attribute6 "+
					         "and b.rvrs_batch='Y') ";
		} else if((interfaceCode != null) && interfaceCode.contains("CGL")){
			tableName = "CGL_INVESTMENT_INTERFACE";
			conn=getInterfaceConn("INFO_CW_BXZZ_CGL");
			if(conn==null) {
				msgList.add("cgl_null");
				return msgList;
			}
			checkPostedSql = "select JSZ_SET_ID,JSZ_BATCH_ID from "
					+ tableName
					+ " a where a.JSZ_SET_ID in ("+ports+") "+
					"and a.ACCOUNTING_DATE >=? and  a.ACCOUNTING_DATE<=? and a.STATUS='POSTED' and a.RVRS_BATCH='N' "+
					"and a.jsz_rvrsd_batch_id='0' and not exists ( "+
					   " select 1 from "+tableName+" b "+
					   "where b.set_of_books_id = a.set_of_books_id "+
					         "and b.accounting_date = a.accounting_date "+
					         "and b.jsz_rvrsd_batch_id = a.jsz_batch_id "+
					         "and b.rvrs_batch='Y') ";
		}
		try {
			pst = conn.prepareStatement(checkPostedSql);
			pst.setDate(1, YssFun.toSqlDate(beginDate));
			pst.setDate(2, YssFun.toSqlDate(endDate));
			res = pst.executeQuery();
			while(res.next()){
				// Several batches of one set add its code only once.
				if(!msgList.contains(res.getString(1))){
					msgList.add(res.getString(1));
				}
			}
			return msgList;
			
		} catch (Exception ex) {
			logger.error("获取过账数据状态失败!"+ex.getMessage());
			return msgList;
		} finally {
	           closeResultSetFinal(res);
	           closeStatementFinal(pst);
	           this.releaseConnection(conn);
	       }
	}

	/**
	 * 计算导出月份的起止日期(未传入开始日期时取当前月份),返回空字符串
	 */
	public String gernerateVchDataToMiddle(HashMap<String, String> paraMap) {
		Date beginDate=new Date();;
		Date endDate=null;
		String result="";
		String interfaceCode="";
		try {
			if(paraMap.containsKey("D_BEGIN")){
				beginDate=YssFun.toDate(paraMap.get("D_BEGIN"));
				
				beginDate=DateUtil.getFirstNatureDayOnMonth(beginDate);
				endDate=DateUtil.getLastNatureDayOnMonth(beginDate);
			}else{
				beginDate=DateUtil.getFirstNatureDayOnMonth(beginDate);
				endDate=DateUtil.getLastNatureDayOnMonth(beginDate);
			}
			if(paraMap.containsKey("INTERFACE")){
				interfaceCode=paraMap.get("INTERFACE");
			}
			
			
		} catch (Exception ex) {
			// 没有拿到日期,取当前日期
			beginDate=DateUtil.getFirstNatureDayOnMonth(beginDate);
			endDate=DateUtil.getLastNatureDayOnMonth(beginDate);
		}
		
		return result;
	}

	/**
	 * Maps each port to one rate type and date from t_d_bxzz_rate_setting for beginDate's month
	 * and the interface. c_year_month is compared as yyyy-MM text. Only the first row read for
	 * each port is kept. Errors are logged and whatever was read is returned.
	 */
	public HashMap<String,HashMap<String,Date>> queryRateSetting(String[] portArray,Date beginDate,String interfaceCode){
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet res = null;
		HashMap<String,HashMap<String,Date>> rateSettingMap = new HashMap<String,HashMap<String,Date>>();
		String sql = " select c_port_code,c_rate_type,d_rate from t_d_bxzz_rate_setting  " +
				"where c_port_code in (select * from table(?)) " +
				"and c_year_month=? and c_interface_code=? and n_check_state=1 ";
		try{
			conn = this.loadNewConnection();
			pst = conn.prepareStatement(sql);
			pst.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(
					portArray, conn));
			pst.setString(2, YssFun.formatDate(beginDate, "yyyy-MM"));
			pst.setString(3, interfaceCode);
			res = pst.executeQuery();
			while(res.next()){
				String port = res.getString("C_PORT_CODE");
				if(!rateSettingMap.containsKey(port)){
					HashMap<String,Date> rateTypeMap = new HashMap<String,Date>();
					rateTypeMap.put(res.getString("C_RATE_TYPE"), res.getDate("d_rate"));
					rateSettingMap.put(port, rateTypeMap);
				}
			}
		}catch(Exception e){
			logger.error(e.getMessage());
		}finally {
			this.closeResultSetFinal(res);
			this.closeStatementFinal(pst);
			this.releaseConnection(conn);
		}
		return rateSettingMap;
	}



	/**
	 * 根据编排规则,校验中间表中开始日期至结束日期内各组合的SEGMENT段值
	 * @param assCodeArray String[]
	 * @param interfaceCode String
	 * @return 校验结果
	 */
	public String doAfterExportCheck(String[] assCodeArray,String interfaceCode,Date beginDate,Date endDate){
		
		// Runs the rule query from getCheckRuleSql for each segment of the local _R table, and
		// each returned row becomes an "out of range" line. The SEGMENT2 query also reports rows
		// with an empty cash flow. Results for all segments are joined into one HTML string, and
		// an error returns what was built so far.
		String result="";
		Connection conn=null;
		PreparedStatement pst=null;
		ResultSet res=null;
		
		String tableName="";
		if("CGL".equals(interfaceCode)){
			tableName="CGL_INVESTMENT_INTERFACE_R";
		}else{
			tableName="CUX_INVESTMENT_INTERFACE_R";
		}
		try{
			conn=this.loadNewConnection();
			// CUX is checked on SEGMENT1 to SEGMENT10, while CGL stops after SEGMENT8, giving 8
			// checks.
			for(int i=1;i<=10;i++){
				// CGL下没有SEGMENT9,SEGMENT10,所以只遍历到SEGMENT8
				if(interfaceCode.contains("CGL") && i == 9 )
				{
					break;
				}
				String segmentCode="SEGMENT"+i;
				String segResult="";
				// The statement is prepared again for each segment because the segment and table
				// names are part of the SQL text.
				pst=conn.prepareStatement(this.bxzzInterfaceSqlBulider.getCheckRuleSql(segmentCode,tableName));
				pst.setArray(1,OraDbTool.newInstance().sqlOverLongCondition(assCodeArray,conn));
				pst.setDate(2, YssFun.toSqlDate(beginDate));
				pst.setDate(3, YssFun.toSqlDate(endDate));
				// The SEGMENT2 query takes a second array and date pair, six values in all; the
				// others take three.
				if(i==2)
				{
					pst.setArray(4, OraDbTool.newInstance().sqlOverLongCondition(assCodeArray,conn));
					pst.setDate(5, YssFun.toSqlDate(beginDate));
					pst.setDate(6, YssFun.toSqlDate(endDate));
					
				}
				res= pst.executeQuery();
				while(res.next())
				{
					String accountingDate=YssFun.formatDate(res.getDate("ACCOUNTING_DATE"),"yyyy-MM-dd");
					String assCode=res.getString("JSZ_BATCH_ID");
					String attribute1="";
					if(i==2)
					{
						attribute1=res.getString("ATTRIBUTE1");
						segResult+="组合_"+assCode+"在日期:"+accountingDate+"的"+segmentCode+
						"段超出范围!</br>";
						segResult+="组合_"+assCode+"在日期:"+accountingDate+"的总账科目段:"+res.getString("SEGMENT2")+
						"的现金流为空!请检查!</br>";
					}
					else
					{
						segResult+="组合_"+assCode+"在日期:"+accountingDate+"的"+segmentCode+
						"段超出范围!</br>";
					}
				
				}
				// A segment with no failing rows adds one success line, so the result is never
				// empty unless an error occurs before the first segment.
				if(segResult.length()==0)
				{
					segResult+="所有组合"+segmentCode+"段值校验成功!</br>";
				}
				this.closeResultSetFinal(res);
				this.closeStatementFinal(pst);
				result+=segResult;
			}
		}catch(Exception ex){
			logger.error(ex.getMessage());
		}finally{
			this.closeResultSetFinal(res);
			this.closeStatementFinal(pst);
			this.releaseConnection(conn);
		}
		return result;
		
	}
	
	
	
	/**
	 * Copies the validated rows of the given asset codes and dates from the local _R table into
	 * the remote table of the same name without "_R", using the caller's conn. The insert is one
	 * batch with one commit. CGL rows get JSZ_BATCH_ID = remote maximum + 1. Auto-commit is turned
	 * off on conn and is not turned back on here.
	 */
	public String sendData(Connection conn,String[] assCodeArray,String interfaceCode,Date beginDate,Date endDate,String assCodesSqlIn)throws Exception{
		
		String result="";
		PreparedStatement pst=null;
		ResultSet res=null;
		String tableName="";
		if(interfaceCode!=null&&interfaceCode.contains("CUX")){
			tableName="CUX_INVESTMENT_INTERFACE_R";
		}else{
			tableName="CGL_INVESTMENT_INTERFACE_R";
		}
		// 从_R中间表读取校验后的数据
		String sql = "select a.* from  "+tableName+" a where a.jsz_set_id in (select * from table(?)) " +
		        " and accounting_date between ? and ? ";
		ResultSetTools toBeanTools = null;
		List<BxzzInterface> bxzzInterfaceList = new ArrayList<BxzzInterface>();
		Connection connReal = null;
		int maxJszBatchId = 0;
		try{
	        connReal = this.loadNewConnection();
			pst=connReal.prepareStatement(sql);
			pst.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(assCodeArray,
					connReal));
            pst.setDate(2, YssFun.toSqlDate(beginDate));
            pst.setDate(3, YssFun.toSqlDate(endDate));
			res=pst.executeQuery();
			toBeanTools = new ResultSetTools(this.dbNameResolver, this.sqlbuilder);
            BxzzInterface pojo = new BxzzInterface(); // 空对象提供取字段的信息
            PropertyDescriptor[] props = PojoUtils.getPropertyDescriptors(pojo);
            while (res.next()) {
                BxzzInterface t = (BxzzInterface) toBeanTools.ResultToBean(res, BxzzInterface.class, props);
                bxzzInterfaceList.add(t);
            }
            // With nothing to send, the method returns the message at once, and finally still
            // closes the statement and local connection.
            if(bxzzInterfaceList.size() == 0)
            {
                result +="未过账组合中无有效数据,请先导出数据!";
                return result;
            }
            this.closeResultSetFinal(res);
            this.closeStatementFinal(pst);
            // Dropping the last two characters turns CGL_INVESTMENT_INTERFACE_R into
            // CGL_INVESTMENT_INTERFACE, and the maximum is read from the remote table through
            // conn.
            sql = "select jsz_batch_id from ";
            
            // 查询目标表的最大批号
            sql += " (select to_number(jsz_batch_id) as jsz_batch_id from "+tableName.substring(0,tableName.length()-2)+" ) ";
            
            sql += " order by jsz_batch_id desc";
          
	        pst = conn.prepareStatement(sql);
            res = pst.executeQuery();
            while(res.next()){
                // Only the first row, the largest id, is read. A table with no rows leaves 0,
                // which becomes 1 after the increment.
                maxJszBatchId = res.getInt("JSZ_BATCH_ID");
                break;
            }
            this.closeResultSetFinal(res);
            this.closeStatementFinal(pst);
            maxJszBatchId++;  
			if(bxzzInterfaceList.size() > 0){
				// 循环已经校验后的数据,存入指定的服务器
			    conn.setAutoCommit(false);
			    StringBuffer buf = new StringBuffer();
	            // The column and placeholder layout is the same as in ExportDataToOracle. Here,
	            // though, the conversion date is sent for both tables, REFERENCE4 and ATTRIBUTE4
	            // get no defaults, and a null CUX ATTRIBUTE3 is sent as null.
	            buf.append(" INSERT INTO "+tableName.substring(0,tableName.length()-2)+"(SET_OF_BOOKS_ID, ");
	            buf.append(" ACCOUNTING_DATE,CURRENCY_CODE,DATE_CREATED, ");
	            buf.append(" CREATED_BY,ACTUAL_FLAG,USER_JE_CATEGORY_NAME,USER_JE_SOURCE_NAME, ");
	            buf.append(" USER_CURRENCY_CONVERSION_TYPE,CURRENCY_CONVERSION_DATE,CURRENCY_CONVERSION_RATE, ");
	            buf.append(" SEGMENT1,SEGMENT2,SEGMENT3,SEGMENT4, ");
	            buf.append(" SEGMENT5,SEGMENT6,SEGMENT7,SEGMENT8, ");
	            // 根据表名判断是否插入SEGMENT9，SEGMENT10两个字段
	            if ("CUX_INVESTMENT_INTERFACE_R".equals(tableName)) {
	                buf.append(" SEGMENT9,SEGMENT10,");
	            }
	            buf.append(" ENTERED_DR,ENTERED_CR,ACCOUNTED_DR,ACCOUNTED_CR, ");
	            buf.append(" REFERENCE1,REFERENCE4,REFERENCE5,REFERENCE6, ");
	            buf.append(" REFERENCE7,REFERENCE10,ATTRIBUTE1,ATTRIBUTE2, ");
	            buf
	                    .append(
	                            " ATTRIBUTE3,ATTRIBUTE4,ATTRIBUTE5,ATTRIBUTE6,ATTRIBUTE7,ATTRIBUTE8, ");
	            buf
	                    .append(
	                            " ATTRIBUTE9,ATTRIBUTE10,ATTRIBUTE11,ATTRIBUTE12, ");
	            buf
	                    .append(
	                            " ATTRIBUTE13,ATTRIBUTE14,ATTRIBUTE15,ATTRIBUTE16, ");
	            buf.append(" ATTRIBUTE17,ATTRIBUTE18,ATTRIBUTE19, ");
	            buf
	                    .append(" ATTRIBUTE20,STATUS,ERROR_MESSAGE,GROUP_ID, ");
	            buf.append(" REFERENCE2,JSZ_BATCH_ID,JSZ_RVRSD_BATCH_ID, ");
	            buf.append(" RVRS_BATCH,JSZ_SET_ID )");
	            buf
	                    .append(
	                            " VALUES(?,?,?,?,?,'A','TPL投资','TPL投资系统','User',")
	                    .append(
	                            " ?,?,");
	            buf
	                    .append(
	                            " ?,?,?,?,?,?,?,?,");
	            if ("CUX_INVESTMENT_INTERFACE_R".equals(tableName)) {
	                buf.append(" ?,?,");
	            }
	            buf.append(" ?,?,?,?,");
	            buf
	                    .append(
	                            " ?,?,NULL,NULL,NULL,?,?,NULL,?,?,?,?,NULL,NULL,?, ");
	            buf
	                    .append(
	                            " NULL,NULL,NULL,NULL,NULL,NULL,NULL,NULL,NULL,NULL,NULL,'NEW',NULL,?,NULL,?,0,'N',? )");
	            
	            sql = buf.toString();
	            logger.debug(sql);
	            pst = conn.prepareStatement(sql);
	            for ( BxzzInterface dataPojo : bxzzInterfaceList) {
	                int index = 1;
	                pst.setInt(index++, Integer.parseInt(dataPojo
	                        .getC_SET_OF_BOOKS_ID()));
	                pst.setDate(index++, YssFun.toSqlDate(dataPojo
	                        .getD_ACCOUNTING_DATE()));
	                pst.setString(index++, dataPojo.getC_CURRENCY_CODE());
	                if ("CGL_INVESTMENT_INTERFACE_R".equals(tableName)) {
	                    pst.setDate(index++, YssFun.toSqlDate(dataPojo
	                            .getD_DATE_CREATED()));
	                } else {
	                    pst.setDate(index++, YssFun.toSqlDate(dataPojo
	                            .getD_DATE_CREATED()));
	
	                }
	                pst.setInt(index++, -1);
	                if (dataPojo.getD_CURRENCY_CONVERSION_DATE() == null) {
	                    pst.setDate(index++, null);
	                } else {
	                    pst.setDate(index++, YssFun.toSqlDate(dataPojo
	                            .getD_CURRENCY_CONVERSION_DATE()));
	                }
	                
	                pst
	                        .setBigDecimal(
	                                index++,
	                                dataPojo.getN_CURRENCY_CONVERSION_RATE() == null ? new BigDecimal(
	                                        1)
	                                        : dataPojo
	                                                .getN_CURRENCY_CONVERSION_RATE());
	                pst
	                        .setString(
	                                index++,
	                                StringUtil.IsNullOrEmptyT(dataPojo.getC_SEGMENT1()) ? "0"
	                                        : dataPojo.getC_SEGMENT1());
	                pst
	                        .setString(
	                                index++,
	                                StringUtil.IsNullOrEmptyT(dataPojo.getC_SEGMENT2()) ? "0"
	                                        : dataPojo.getC_SEGMENT2());
	                pst
	                        .setString(
	                                index++,
	                                StringUtil.IsNullOrEmptyT(dataPojo.getC_SEGMENT3()) ? "0"
	                                        : dataPojo.getC_SEGMENT3());
	                pst
	                        .setString(
	                                index++,
	                                StringUtil.IsNullOrEmptyT(dataPojo.getC_SEGMENT4()) ? "0"
	                                        : dataPojo.getC_SEGMENT4());
	                pst
	                        .setString(
	                                index++,
	                                StringUtil.IsNullOrEmptyT(dataPojo.getC_SEGMENT5()) ? "0"
	                                        : dataPojo.getC_SEGMENT5());
	                pst
	                        .setString(
	                                index++,
	                                StringUtil.IsNullOrEmptyT(dataPojo.getC_SEGMENT6()) ? "0"
	                                        : dataPojo.getC_SEGMENT6());
	                // 根据表名判断是否插入SEGMENT9，SEGMENT10两个字段
	                if ("CUX_INVESTMENT_INTERFACE_R".equals(tableName)) {
	
	                    pst
	                            .setString(
	                                    index++,
	                                    StringUtil.IsNullOrEmptyT(dataPojo
	                                            .getC_SEGMENT7()) ? "0" : dataPojo
	                                            .getC_SEGMENT7());
	                    pst
	                            .setString(
	                                    index++,
	                                    StringUtil.IsNullOrEmptyT(dataPojo
	                                            .getC_SEGMENT8()) ? "0" : dataPojo
	                                            .getC_SEGMENT8());
	                    pst
	                            .setString(
	                                    index++,
	                                    StringUtil.IsNullOrEmptyT(dataPojo
	                                            .getC_SEGMENT9()) ? "0" : dataPojo
	                                            .getC_SEGMENT9());
	                    pst
	                            .setString(
	                                    index++,
	                                    StringUtil.IsNullOrEmptyT(dataPojo
	                                            .getC_SEGMENT10()) ? "0" : dataPojo
	                                            .getC_SEGMENT10());
	                } else {
	                    pst
	                            .setString(
	                                    index++,
	                                    StringUtil.IsNullOrEmptyT(dataPojo
	                                            .getC_SEGMENT7()) ? "0" : dataPojo
	                                            .getC_SEGMENT7());
	                    pst
	                            .setString(
	                                    index++,
	                                    StringUtil.IsNullOrEmptyT(dataPojo
	                                            .getC_SEGMENT8()) ? "0" : dataPojo
	                                            .getC_SEGMENT8());
	                }
	                pst
	                        .setBigDecimal(
	                                index++,
	                                dataPojo.getN_ENTERED_DR() == null ? BigDecimal.ZERO
	                                        : dataPojo.getN_ENTERED_DR());
	                pst
	                        .setBigDecimal(
	                                index++,
	                                dataPojo.getN_ENTERED_CR() == null ? BigDecimal.ZERO
	                                        : dataPojo.getN_ENTERED_CR());
	                pst
	                        .setBigDecimal(
	                                index++,
	                                dataPojo.getN_ACCOUNTED_DR() == null ? BigDecimal.ZERO
	                                        : dataPojo.getN_ACCOUNTED_DR());
	                pst
	                        .setBigDecimal(
	                                index++,
	                                dataPojo.getN_ACCOUNTED_CR() == null ? BigDecimal.ZERO
	                                        : dataPojo.getN_ACCOUNTED_CR());
	                if ("CUX_INVESTMENT_INTERFACE_R".equals(tableName)) {
	                    pst.setString(index++, dataPojo.getC_REFERENCE1());
	                    pst.setString(
	                            index++,
	                            dataPojo.getC_REFERENCE4());
	                    pst.setString(index++, dataPojo.getC_REFERENCE10());
	                } else {
	                    pst.setString(index++, null);
	                    pst.setString(index++, null);
	                    pst.setString(index++, null);
	                }
	                pst.setString(index++, dataPojo.getC_ATTRIBUTE1());
	                if ("CUX_INVESTMENT_INTERFACE_R".equals(tableName)) {
	                    pst.setDate(index++, dataPojo.getC_ATTRIBUTE3() == null? null:YssFun.toSqlDate(dataPojo
	                            .getC_ATTRIBUTE3()));
	                } else {
	                    if (dataPojo.getC_ATTRIBUTE1() == null) {
	                        pst.setString(index++, null);
	                    } else if (dataPojo.getC_ATTRIBUTE3() == null) {
	                        pst.setString(index++, null);
	                    } else {
	                        pst.setString(index++, YssFun.formatDate(dataPojo
	                                .getC_ATTRIBUTE3(), "yyyy-MM-dd"));
	                    }
	                }
	                pst.setString(index++, dataPojo.getC_ATTRIBUTE4());
	                if ("CUX_INVESTMENT_INTERFACE_R".equals(tableName)) {
	
	                    pst.setString(index++, null);
	                } else {
	
	                    pst.setString(index++, dataPojo.getC_ATTRIBUTE5());
	                }
	                pst.setString(
	                        index++,
	                        dataPojo.getC_ATTRIBUTE6() == null ? " " : dataPojo
	                                .getC_ATTRIBUTE6());
	                if ("CUX_INVESTMENT_INTERFACE_R".equals(tableName)) {
	                    pst.setString(index++, null);
	                    pst.setObject(index++, null);
	                    pst.setString(index++, null);
	                } else {
	                    pst.setString(index++, null);
	                    if (StringUtil.IsNullOrEmptyT(dataPojo.getC_GROUP_ID())) {
	                        pst.setObject(index++, null);
	                    } else {
	                        pst.setInt(index++, Integer.parseInt(dataPojo
	                                .getC_GROUP_ID()));
	                    }
	                    // Every row of the call shares one batch id, across all asset codes being
	                    // sent.
	                    pst.setString(index++, maxJszBatchId + "");
	                }
	                pst.setString(index++, dataPojo.getC_JSZ_SET_ID()); // 组合
	                pst.addBatch();
	                pst.clearParameters();
	            }
	            
	            pst.executeBatch();
	            // The commit covers only this batch. On an exception nothing is rolled back here;
	            // the error is rethrown and the caller decides.
	            conn.commit(); // 提交
	            pst.clearBatch();  
				result +="数据发送成功!";
			}
		}catch(Exception e){
			logger.error(e.getMessage());
			throw e;
		}finally{
			this.closeResultSetFinal(res);
			this.closeStatementFinal(pst);
			// Only the local connection is released; the caller's conn stays open.
			this.releaseConnection(connReal);
		}
		
		return result;
	}
	
}
