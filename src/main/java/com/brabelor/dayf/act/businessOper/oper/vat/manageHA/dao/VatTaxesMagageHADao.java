/*
 * Reads and maintains value-added tax management report rows for portfolios. It also answers the
 * lookups that filling those reports needs: which portfolios belong to a manager organisation,
 * which manager a portfolio has, ledger and credit sums over a date range, and which audited rows
 * already exist. queryByConditionPage is the main read path. It narrows the requested portfolios
 * by manager, runs the detail query, then runs a second query for summary rows and merges both by
 * manager code. Methods that take a Connection work on the caller's connection and leave it open.
 * queryByConditionPage, queryManagerByPort(String), queryVatTaxInfo and getOrgInfo borrow and
 * release their own connection. judgeIsWarn is a standalone threshold test.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.manageHA.dao;

import com.brabelor.cache.OrgCache;
import com.brabelor.cache.PortCache;
import com.brabelor.dayf.act.businessOper.oper.vat.manageHA.pojo.VatTaxesMagageHA;
import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatDKBook;
import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatJRBook;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.dbUtils.BeanProcessor;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.biz.BusinessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.OraDbTool;

import dataservice.comm.pojo.Org;

import java.beans.PropertyDescriptor;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VatTaxesMagageHADao extends GeneralDao {

	/**
	 * The same builder given to the superclass, kept with its concrete type so the report-specific
	 * SQL methods (query, sum and delete SQL) can be called without casting each time.
	 */
	private VatTaxesMagageHASqlBuilder taxReportSqlBuilder = null;

	public VatTaxesMagageHADao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		// The cast assumes callers always pass a VatTaxesMagageHASqlBuilder; any other SQLBuilder
		// fails here with a ClassCastException.
		taxReportSqlBuilder = (VatTaxesMagageHASqlBuilder) sqlBuilder;
	}

	/**
	 * Lets the generic mapping fill the bean, then reads C_RELA_CODE separately through
	 * DbFun.getClobValue, because that column is a CLOB.
	 */
	@Override
	protected BasePojo setResultSet(ResultSetTools rsTools,
			ResultSet rs, Class<?> clazz, PropertyDescriptor[] props)
			throws Exception {

		VatTaxesMagageHA taxPojo = (VatTaxesMagageHA) super.setResultSet(rsTools, rs,
				clazz, props);
		taxPojo.setC_RELA_CODE(DbFun.getClobValue(rs, "C_RELA_CODE"));

		return taxPojo;
	}

	/**
	 * Loads report rows for the portfolios in ARRAY_C_PORT_CODE (comma separated) and/or the
	 * manager in C_MANAGE_CODE, for ARRAY_C_REPORT_TIME and C_REPORT_TYPE. Each portfolio and
	 * manager gets a display name, and the rows are followed by the summary rows from
	 * querySumAndCurrentInfo. Any failure is rethrown as DataAccessException.
	 */
	@Override
	public List<BasePojo> queryByConditionPage(HashMap<String, Object> paraMap, PageInation page,
			Class<?> clazz) {
		List<BasePojo> pojoList = new ArrayList<BasePojo>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		boolean bTrans = false;
		ResultSetTools rsTools = null;
		try {
			conn = loadNewConnection();
			// bTrans starts false, so this switches auto-commit off. The flag then becomes true so
			// that endTransFinal in finally knows a transaction is still open if anything fails
			// before the commit.
			conn.setAutoCommit(bTrans);
			bTrans = true;
			HashMap<String, List<VatTaxesMagageHA>> portResultMap = new HashMap<String, List<VatTaxesMagageHA>>();
			// Without a portfolio list or a manager there is nothing to filter on, so an empty
			// list is returned; finally still releases the connection.
			if (!paraMap.containsKey("ARRAY_C_PORT_CODE")
					&& !paraMap.containsKey("C_MANAGE_CODE")) {
				return pojoList;
			}
			// 获取机构、组合缓存
			OrgCache orgCache = (OrgCache) CacheManager.getInstance().getCache(
					CacheGroup.ORG);
			PortCache portCache = (PortCache) CacheManager.getInstance().getCache(
					CacheGroup.PORT);
			List<String> portList = new ArrayList<String>();
			String portCodes = (String) paraMap.get("ARRAY_C_PORT_CODE");
			if (!StringUtil.IsNullOrEmpty(portCodes)) {
				portList = new ArrayList<String>(Arrays.asList(portCodes
						.split(",")));
			}
			// With a manager given, the portfolio list is reduced to that manager's portfolios.
			// Example: ports "P1,P2,P3" and manager portfolios {P2,P4} give [P2]. With no ports
			// given, all of the manager's portfolios are used. If the manager has no portfolios,
			// the given list is kept unfiltered.
			if (paraMap.containsKey("C_MANAGE_CODE")) {
				String orgCode = (String) paraMap.get("C_MANAGE_CODE");
				HashMap<String, String> portMap = queryManagerPortInfo(conn,
						orgCode);
				if (portList.size() == 0) {
					portList.addAll(portMap.keySet());
				} else {
					if (portMap.size() > 0) {
						List<String> finishPortList = new ArrayList<String>();
						for (String port : portList) {
							if (portMap.containsKey(port)) {
								finishPortList.add(port);
							}
						}
						portList.clear();
						portList.addAll(finishPortList);
					}
				}
			}
			// An empty list here means the manager filter removed every portfolio, or the manager
			// had none and no ports were given.
			if (portList.size() == 0) {
				return pojoList;
			}
			String[] ports = new String[portList.size()];
			portList.toArray(ports);
			// Builds the manager codes that the summary query needs. A given C_MANAGE_CODE is used
			// alone; otherwise the managers are looked up per portfolio.
			List<String> orgCodeList = new ArrayList<String>();
			if (paraMap.containsKey("C_MANAGE_CODE")) {
				orgCodeList.add((String) paraMap.get("C_MANAGE_CODE"));
			} else {
				HashMap<String, String> portOrgMap = queryManagerByPort(conn,
						ports);
				// Blank stands for "no manager", so summary rows stored without a manager code are
				// also fetched when no portfolio has one.
				if (portOrgMap.size() == 0) {
					orgCodeList.add(VocabularyConsts.Blank);
				}
				// When only some portfolios have a manager, Blank is added next to the found
				// codes. Example: 3 ports, 2 of them under M1, gives [M1, M1, Blank]. Repeated
				// codes are possible because values are not deduplicated.
				if (ports.length != portOrgMap.size() && portOrgMap.size() > 0) {
					orgCodeList.addAll(portOrgMap.values());
					orgCodeList.add(VocabularyConsts.Blank);
				} else {
					orgCodeList.addAll(portOrgMap.values());
				}

			}
			List<String> paraNameList = getParaName(paraMap);
			sql = taxReportSqlBuilder.getQueryConditionSql(paraNameList);
			pstmt = conn.prepareStatement(sql);
			String reportType = paraMap.get("C_REPORT_TYPE") == null ? null
					: (String) paraMap.get("C_REPORT_TYPE");
			String reportTimes = (String) paraMap.get("ARRAY_C_REPORT_TIME");
			// The bind order must match the placeholders of getQueryConditionSql: the portfolio
			// array, the report times, the manager code only when it was supplied, then the report
			// type.
			int index = 1;
			pstmt.setArray(index++, OraDbTool.newInstance().sqlOverLongCondition(ports, conn));
			pstmt.setString(index++, reportTimes);
			if (paraMap.containsKey("C_MANAGE_CODE")) {
				pstmt.setString(index++, (String) paraMap.get("C_MANAGE_CODE"));
			}
			pstmt.setString(index++, reportType);
			rs = pstmt.executeQuery();
			rsTools = new ResultSetTools(dbNameResolver, sqlbuilder);
			while (rs.next()) {
				VatTaxesMagageHA book = (VatTaxesMagageHA) rsTools
						.ResultToBeanGeneric(rs, VatTaxesMagageHA.class);
				// The manager name comes from the org cache, falling back to the raw code when the
				// cache has no entry; rows with a blank code get no name.
				if (!StringUtil.IsNullOrEmpty(book.getC_MANAGE_CODE().trim())) {
					Org org = orgCache.getCacheByKey(book.getC_MANAGE_CODE());
					if (org != null) {
						book.setC_MANAGE_NAME(org.getC_ORG_NAME());
					} else {
						book.setC_MANAGE_NAME(book.getC_MANAGE_CODE());
					}
				}
				// The literal labels 合计 and 本期申报 mark summary rows rather than real portfolios, so
				// they get no cache lookup.
				if (!StringUtil.IsNullOrEmpty(book.getC_PORT_CODE())
						&& !"合计".equals(book.getC_PORT_CODE()) && !"本期申报".equals(book.getC_PORT_CODE())) {
					Port port = portCache.getCacheByKey(book.getC_PORT_CODE());
					if (port != null) {
						book.setC_PORT_NAME(port.getC_PORT_NAME());
					} else {
						book.setC_PORT_NAME(book.getC_PORT_CODE());
					}
				}

				// Rows are grouped by manager code so that each manager's summary rows can be
				// appended right after its own detail rows.
				String key = book.getC_MANAGE_CODE();
				if (portResultMap.containsKey(key)) {
					portResultMap.get(key).add(book);
				} else {
					List<VatTaxesMagageHA> tempList = new ArrayList<VatTaxesMagageHA>();
					tempList.add(book);
					portResultMap.put(key, tempList);
				}

			}
			// Commits the read transaction and, since bTrans is true at this point, turns
			// auto-commit back on. The flag then goes false, so the summary query below runs
			// outside the transaction and finally does not treat it as pending.
			conn.commit();
			conn.setAutoCommit(bTrans);
			bTrans = false;

			HashMap<String, List<VatTaxesMagageHA>> sumAndCurrentMap = querySumAndCurrentInfo(conn, paraNameList,
					orgCodeList, reportTimes, reportType, rsTools, orgCache);

			// Output is each manager's detail rows followed by that manager's summary rows. Group
			// order follows HashMap iteration and is not fixed. Summary groups whose manager has
			// no detail rows are left out.
			for (Map.Entry<String, List<VatTaxesMagageHA>> entry : portResultMap
					.entrySet()) {
				pojoList.addAll(entry.getValue());
				if (sumAndCurrentMap.containsKey(entry.getKey())) {
					pojoList.addAll(sumAndCurrentMap.get(entry.getKey()));
				}
			}
			// When the detail query returned nothing, all summary groups are returned so the
			// caller still sees totals.
			if (portResultMap.size() == 0) {
				for (Map.Entry<String, List<VatTaxesMagageHA>> entry : sumAndCurrentMap
						.entrySet()) {
					pojoList.addAll(entry.getValue());
				}
			}
			return pojoList;

		} catch (Exception ex) {
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			// Cleanup runs in dependency order: result set, statement, transaction end, then the
			// connection.
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			endTransFinal(conn, bTrans);
			releaseConnection(conn);
		}
	}

	/**
	 * 根据管理人获取所管理的产品代码
	 * 
	 * @param manageCode
	 * @return
	 */
	public HashMap<String, String> queryManagerPortInfo(Connection conn,
			String manageCode) {
		// Collects the approved portfolios linked to the manager through an approved
		// 'RELA_ORG'/'MANAGER' relation with an organisation flagged MANAGER. Map values are
		// always Blank, so the map serves as a set of portfolio codes. The caller's connection
		// stays open.
		HashMap<String, String> portMap = new HashMap<String, String>();
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		StringBuffer buffer = new StringBuffer();
		try {
			buffer.append(" SELECT DISTINCT C.C_PORT_CODE ");
			buffer.append(" FROM T_P_AB_PORT_RELA A ");
			buffer.append(" JOIN T_P_BI_ORG B ");
			buffer.append(" ON A.C_RELA_CODE = B.C_ORG_CODE ");
			buffer.append(" AND B.C_DV_MANAGER = 'MANAGER'");
			buffer.append(" JOIN T_P_AB_PORT C ");
			buffer.append(" ON A.C_PORT_CODE = C.C_PORT_CODE ");
			buffer.append(" AND C.N_CHECK_STATE = 1  ");
			buffer.append(" WHERE A.N_CHECK_STATE = '1' AND A.C_RELA_TYPE = 'RELA_ORG' "
					+ "\tAND A.C_DV_TYPE_CODE = 'MANAGER' ");
			buffer.append(" AND A.C_RELA_CODE = ? ORDER BY C.C_PORT_CODE ASC ");
			pstmt = conn.prepareStatement(buffer.toString());
			pstmt.setString(1, manageCode);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				String portCode = rs.getString("C_PORT_CODE");
				portMap.put(portCode, VocabularyConsts.Blank);
			}
			return portMap;
		} catch (Exception ex) {
			throw new DataAccessException("根据管理人获取所管理的产品信息列表失败!"
					+ ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			StringUtil.clearStringBuffer(buffer);
		}
	}

	/**
	 * 获取投资组合对应的管理人信息
	 * 
	 * @param portCodes
	 * @return
	 */
	public HashMap<String, String> queryManagerByPort(Connection conn,
			String[] portCodes) {
		// Maps each given portfolio to the code of an approved manager organisation. When a
		// portfolio has several managers, only the first row read is kept, and the query sets no
		// order. Portfolios without a manager are absent, which queryByConditionPage detects by
		// comparing sizes.
		HashMap<String, String> portsManagerMap = new HashMap<String, String>();
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		StringBuffer buffer = new StringBuffer();
		try {
			buffer.append(" SELECT DISTINCT T1.C_PORT_CODE, T2.C_ORG_CODE, T2.C_ORG_NAME");
			buffer.append(" FROM T_P_AB_PORT_RELA T1, T_P_BI_ORG T2 ");
			buffer.append(" WHERE T1.C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
			buffer.append(" AND T1.C_RELA_TYPE = 'RELA_ORG' ");
			buffer.append(" AND T1.N_CHECK_STATE = 1 ");
			buffer.append(" AND T1.C_DV_TYPE_CODE = 'MANAGER' ");
			buffer.append(" AND T1.C_RELA_CODE = T2.C_ORG_CODE ");
			buffer.append(" AND T2.N_CHECK_STATE = 1 ");
			pstmt = conn.prepareStatement(buffer.toString());
			pstmt.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(portCodes,
					conn));
			rs = pstmt.executeQuery();
			while (rs.next()) {
				String portCode = rs.getString("C_PORT_CODE");
				String orgCode = rs.getString("C_ORG_CODE");
				if (!portsManagerMap.containsKey(portCode)) {
					portsManagerMap.put(portCode, orgCode);
				}
			}
			return portsManagerMap;
		} catch (Exception ex) {
			throw new DataAccessException("获取投资组合对应的管理人信息失败!"
					+ ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			StringUtil.clearStringBuffer(buffer);
		}
	}

	/**
	 * Single-portfolio variant on its own connection. Returns Blank when no manager matches; when
	 * several match, the last row read wins. Only SQLException is wrapped; other exceptions
	 * propagate as thrown.
	 */
	public String queryManagerByPort(String portCode) throws SQLException {
		String orgCode = VocabularyConsts.Blank;
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		StringBuffer buffer = new StringBuffer();
		Connection conn = null;
		try {
			conn = loadNewConnection();
			buffer.append(" SELECT DISTINCT T1.C_PORT_CODE, T2.C_ORG_CODE");
			buffer.append(" FROM T_P_AB_PORT_RELA T1, T_P_BI_ORG T2 ");
			buffer.append(" WHERE T1.C_PORT_CODE = ? ");
			buffer.append(" AND T1.C_RELA_TYPE = 'RELA_ORG' ");
			buffer.append(" AND T1.N_CHECK_STATE = 1 ");
			buffer.append(" AND T1.C_DV_TYPE_CODE = 'MANAGER' ");
			buffer.append(" AND T1.C_RELA_CODE = T2.C_ORG_CODE ");
			buffer.append(" AND T2.N_CHECK_STATE = 1 ");
			pstmt = conn.prepareStatement(buffer.toString());
			pstmt.setString(1, portCode);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				orgCode = rs.getString("C_ORG_CODE");
			}
			return orgCode;
		} catch (SQLException ex) {
			throw new DataAccessException("获取投资组合对应的管理人信息失败!"
					+ ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}

	/**
	 * 查询上一纳税区间已审核的申报数据
	 * 
	 * @param basePojo
	 * @return
	 * @throws Exception
	 */
	public VatTaxesMagageHA queryVatTaxInfo(VatTaxesMagageHA basePojo)
			throws Exception {
		// Finds the audited report row of the tax period before basePojo's. Proceeds only when
		// basePojo is non-null and has a portfolio code; otherwise the argument itself is
		// returned. When several rows match, the last one read is returned; null is returned when
		// none match.
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		StringBuffer buffer = new StringBuffer();
		Connection conn = null;
		VatTaxesMagageHA resultPojo = null;
		StringBuffer dateBuffer = new StringBuffer();
		try {
			if (basePojo != null
					&& (basePojo == null || (!StringUtil
							.IsNullOrEmpty(basePojo.getC_PORT_CODE())))) {
				// Only the part before the first '|' of C_TAXES_DATE is used as the reference
				// date.
				String taxDate = basePojo.getC_TAXES_DATE().split("\\|")[0];
				// Monthly reports step back one month and take that month's last day. Seasonal
				// reports step back three months and take that quarter's last day. The lookup key
				// is '|' followed by that day as yyyy-MM-dd, so only rows stored in that form
				// match. Other report types leave the key unset by this code.
				if (basePojo.getC_REPORT_TYPE().equals("REPORT_MONTH")) {
					java.util.Date accDate = DateUtil.nextMonth(
							DateUtil.toDate(taxDate), -1);
					dateBuffer.append("").append("|");
					java.util.Date endDate = DateUtil
							.getLastNatureDayOnMonth(accDate);
					dateBuffer.append("").append(
							DateUtil.dateToString(endDate, "yyyy-MM-dd"));
				} else if (basePojo.getC_REPORT_TYPE().equals("REPORT_SEASON")) {
					// 根据季报日期获取上一季度结束日期
					java.util.Date accDate = DateUtil.nextMonth(
							DateUtil.toDate(taxDate), -3);
					dateBuffer.append("").append("|");
					java.util.Date endDate = DateUtil
							.getLastNatureDayOnQuarter(accDate);
					dateBuffer.append("").append(
							DateUtil.dateToString(endDate, "yyyy-MM-dd"));
				}
				conn = loadNewConnection();
				buffer.append(" SELECT * FROM T_R_FR_VAT_MGR_REPORTHA WHERE C_PORT_CODE = ? ");
				buffer.append(" AND C_TAXES_DATE = ? AND N_CHECK_STATE = 1 ");
				pstmt = conn.prepareStatement(buffer.toString());
				pstmt.setString(1, basePojo.getC_PORT_CODE());
				pstmt.setString(2, dateBuffer.toString());
				rs = pstmt.executeQuery();
				while (rs.next()) {
					BeanProcessor beanProcessor = new BeanProcessor();
					resultPojo = (VatTaxesMagageHA) beanProcessor.toBean(rs,
							VatTaxesMagageHA.class);
				}
				return resultPojo;
			} else {
				return basePojo;
			}
		} catch (Exception ex) {
			throw new DataAccessException("获取投资组合对应的管理人信息失败!"
					+ ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
			StringUtil.clearStringBuffer(buffer);
			StringUtil.clearStringBuffer(dateBuffer);
		}
	}

	/**
	 * 获取金融商品转让台账
	 * 
	 * @param conn
	 * @param portCodes
	 * @param beginDate
	 * @param endDate
	 * @return
	 */
	public HashMap<String, VatJRBook> queryTransBook(Connection conn,
			String[] portCodes, java.util.Date beginDate, java.util.Date endDate) {
		// Sums financial-product transfer ledger rows per portfolio for tax type XXS_QD and
		// C_SEC_CODE '*'. Only books dated within [beginDate, endDate] inclusive count, on
		// approved portfolios not closed before the book date. Amounts are pivoted by tax way:
		// Y_TAX rows feed N_PORT_PRICE, N_BASE and N_TAX; M_TAX rows feed N_BASE_BAL and
		// N_TAX_BAL.
		HashMap<String, VatJRBook> transBookMap = new HashMap<String, VatJRBook>();
		ResultSet rs = null;
		PreparedStatement pst = null;
		StringBuffer buffer = new StringBuffer();
		try {
			buffer.append(" SELECT C_PORT_CODE, ");
			buffer.append(" SUM(N_PORT_PRICE_Y) N_PORT_PRICE_Y, ");
			buffer.append(" SUM(N_BASE_Y) AS N_BASE_Y, ");
			buffer.append(" SUM(N_TAX_Y) AS N_TAX_Y,  ");
			buffer.append(" SUM(N_BASE_M) AS N_BASE_M, ");
			buffer.append(" SUM(N_TAX_M) AS N_TAX_M  ");
			buffer.append(" FROM (SELECT A.C_PORT_CODE, A.C_TAX_WAY, ");
			buffer.append(" CASE WHEN A.C_TAX_WAY = 'Y_TAX' THEN A.N_PORT_PRICE ELSE 0 END AS N_PORT_PRICE_Y, ");
			buffer.append(" CASE WHEN A.C_TAX_WAY = 'Y_TAX' THEN A.N_BASE ELSE 0 END AS N_BASE_Y, ");
			buffer.append(" CASE WHEN A.C_TAX_WAY = 'Y_TAX' THEN A.N_TAX ELSE 0 END AS N_TAX_Y, ");
			buffer.append(" CASE WHEN A.C_TAX_WAY = 'M_TAX' THEN A.N_BASE ELSE 0 END AS N_BASE_M, ");
			buffer.append(" CASE WHEN A.C_TAX_WAY = 'M_TAX' THEN A.N_TAX ELSE 0 END AS N_TAX_M ");
			buffer.append(" FROM T_R_FR_VAT_ZR A ");
			buffer.append(" JOIN T_P_AB_PORT PORT ");
			buffer.append(" ON PORT.C_PORT_CODE = A.C_PORT_CODE");
			buffer.append(" AND PORT.D_CLOSE >= A.D_BOOK_DATE ");
			buffer.append(" AND PORT.N_CHECK_STATE = 1 ");
			buffer.append(" WHERE A.C_PORT_CODE IN (SELECT * FROM TABLE(?))");
			buffer.append(" AND A.D_BOOK_DATE BETWEEN ? AND ? ");
			buffer.append(" AND A.C_TAX_TYPE = 'XXS_QD'");
			buffer.append(" AND A.C_SEC_CODE = '*' ");
			buffer.append("\t) GROUP BY C_PORT_CODE ");
			pst = conn.prepareStatement(buffer.toString());
			int index = 1;
			pst.setArray(index++, OraDbTool.newInstance().sqlOverLongCondition(
					portCodes, conn));
			pst.setDate(index++, YssFun.toSqlDate(beginDate));
			pst.setDate(index++, YssFun.toSqlDate(endDate));
			rs = pst.executeQuery();
			// Example: Y_TAX bases of 100 and 50 plus an M_TAX base of 30 give N_BASE 150 and
			// N_BASE_BAL 30. GROUP BY yields one row per portfolio, so the containsKey guard only
			// keeps the first.
			while (rs.next()) {
				String portCode = rs.getString("C_PORT_CODE");
				BigDecimal N_PORT_PRICE = rs.getBigDecimal("N_PORT_PRICE_Y");
				BigDecimal N_BASE_Y = rs.getBigDecimal("N_BASE_Y");
				BigDecimal N_TAX_Y = rs.getBigDecimal("N_TAX_Y");
				BigDecimal N_BASE_M = rs.getBigDecimal("N_BASE_M");
				BigDecimal N_TAX_M = rs.getBigDecimal("N_TAX_M");
				VatJRBook book = new VatJRBook();
				book.setN_PORT_PRICE(N_PORT_PRICE);
				book.setN_BASE(N_BASE_Y);
				book.setN_TAX(N_TAX_Y);
				book.setN_BASE_BAL(N_BASE_M);
				book.setN_TAX_BAL(N_TAX_M);
				if (!transBookMap.containsKey(portCode)) {
					transBookMap.put(portCode, book);
				}
			}
			return transBookMap;
		} catch (Exception ex) {
			throw new DataAccessException("获取金融商品转让台账数据失败!"
					+ ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buffer);
		}
	}

	/**
	 * 获取贷款服务收入台账数据
	 * 
	 * @param conn
	 * @param portCodes
	 * @param beginDate
	 * @param endDate
	 * @return
	 */
	public HashMap<String, VatDKBook> queryIncomeBook(Connection conn,
			String[] portCodes, java.util.Date beginDate, java.util.Date endDate) {
		// Same pattern as queryTransBook for loan-service income, over tax types XXS_QD, XXS_QDMC
		// and XXS_QDPX. Y_TAX interest and tax go to N_INTEREST and N_TAX; M_TAX amounts go to
		// N_INTEREST_BAL and N_TAX_BAL.
		HashMap<String, VatDKBook> incomeBookMap = new HashMap<String, VatDKBook>();
		ResultSet rs = null;
		PreparedStatement pst = null;
		StringBuffer buffer = new StringBuffer();
		try {
			buffer.append(" SELECT C_PORT_CODE, ");
			buffer.append(" SUM(N_INTEREST_M) N_INTEREST_M, ");
			buffer.append(" SUM(N_TAX_M) AS N_TAX_M, ");
			buffer.append(" SUM(N_INTEREST_Y) AS N_INTEREST_Y,  ");
			buffer.append(" SUM(N_TAX_Y) AS N_TAX_Y ");
			buffer.append(" FROM (SELECT A.C_PORT_CODE, A.C_TAX_WAY, ");
			buffer.append(" CASE WHEN A.C_TAX_WAY = 'M_TAX' THEN A.N_INTEREST ELSE 0 END AS N_INTEREST_M, ");
			buffer.append(" CASE WHEN A.C_TAX_WAY = 'M_TAX' THEN A.N_TAX ELSE 0 END AS N_TAX_M, ");
			buffer.append(" CASE WHEN A.C_TAX_WAY = 'Y_TAX' THEN A.N_INTEREST ELSE 0 END AS N_INTEREST_Y, ");
			buffer.append(" CASE WHEN A.C_TAX_WAY = 'Y_TAX' THEN A.N_TAX ELSE 0 END AS N_TAX_Y ");
			buffer.append(" FROM T_R_FR_VAT_DK A ");
			buffer.append(" JOIN T_P_AB_PORT PORT ");
			buffer.append(" ON PORT.C_PORT_CODE = A.C_PORT_CODE");
			buffer.append(" AND PORT.D_CLOSE >= A.D_BOOK_DATE ");
			buffer.append(" AND PORT.N_CHECK_STATE = 1 ");
			buffer.append(" WHERE A.C_PORT_CODE IN (SELECT * FROM TABLE(?))");
			buffer.append(" AND A.D_BOOK_DATE BETWEEN ? AND ? ");
			buffer.append(" AND A.C_TAX_TYPE IN ('XXS_QD', 'XXS_QDMC', 'XXS_QDPX') ");
			buffer.append(" AND A.C_SEC_CODE = '*' ");
			buffer.append("\t) GROUP BY C_PORT_CODE");
			pst = conn.prepareStatement(buffer.toString());
			int index = 1;
			pst.setArray(index++, OraDbTool.newInstance().sqlOverLongCondition(
					portCodes, conn));
			pst.setDate(index++, YssFun.toSqlDate(beginDate));
			pst.setDate(index++, YssFun.toSqlDate(endDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				String portCode = rs.getString("C_PORT_CODE");
				BigDecimal N_INTEREST_Y = rs.getBigDecimal("N_INTEREST_Y");
				BigDecimal N_TAX_Y = rs.getBigDecimal("N_TAX_Y");
				BigDecimal N_INTEREST_M = rs.getBigDecimal("N_INTEREST_M");
				BigDecimal N_TAX_M = rs.getBigDecimal("N_TAX_M");
				VatDKBook book = new VatDKBook();
				book.setN_INTEREST(N_INTEREST_Y);
				book.setN_TAX(N_TAX_Y);
				book.setN_INTEREST_BAL(N_INTEREST_M);
				book.setN_TAX_BAL(N_TAX_M);
				if (!incomeBookMap.containsKey(portCode)) {
					incomeBookMap.put(portCode, book);
				}
			}
			return incomeBookMap;
		} catch (Exception ex) {
			throw new DataAccessException("获取贷款服务收入台账数据失败!"
					+ ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buffer);
		}
	}

	/**
	 * 获取核算对象贷方发生额合计
	 * 
	 * @return
	 * @throws Exception
	 */
	public HashMap<String, Double> getValMoneyTotal(Connection conn,
			String[] portCodes, java.util.Date beginDate,
			java.util.Date endDate, List<String> feeCodes, String daiCode)
			throws Exception {
		ResultSet rs = null;
		PreparedStatement pst = null;
		StringBuffer buf = new StringBuffer();
		// Sums credit postings (N_WAY = -1) of approved entries per portfolio and fee code, for
		// one C_DAI_CODE and an inclusive date range. Keys are portfolio +
		// VocabularyConsts.splitMark + fee code. NVL turns a null sum into 0. feeCodes must not be
		// null, since it is converted to an array before binding.
		HashMap<String, Double> resultMap = new HashMap<String, Double>();
		try {
			buf.append(" SELECT NVL(SUM(T.N_PORT_MONEY),0) AS N_PORT_MONEY, C_PORT_CODE, C_FEE_CODE FROM T_D_AI_ACT_VAL T");
			buf.append(" WHERE T.C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
			buf.append(" AND T.D_CHK_ACC BETWEEN ? AND  ? AND T.C_DAI_CODE = ? ");
			buf.append(" AND T.C_FEE_CODE IN (SELECT * FROM TABLE(?))");
			buf.append(" AND T.N_WAY = -1 AND T.N_CHECK_STATE = 1");
			buf.append(" GROUP BY C_PORT_CODE, C_FEE_CODE");
			pst = conn.prepareStatement(buf.toString());
			pst.setArray(1, OraDbTool.newInstance()
					.sqlOverLongCondition(portCodes, conn));
			pst.setDate(2, YssFun.toSqlDate(beginDate));
			pst.setDate(3, YssFun.toSqlDate(endDate));
			pst.setString(4, daiCode);
			pst.setArray(5, OraDbTool.newInstance().sqlOverLongCondition(
					feeCodes.toArray(new String[0]), conn));
			rs = pst.executeQuery();
			while (rs.next()) {
				String portCode = rs.getString("C_PORT_CODE");
				String feeCode = rs.getString("C_FEE_CODE");
				String key = portCode + VocabularyConsts.splitMark + feeCode;
				double money = rs.getDouble("N_PORT_MONEY");
				if (!resultMap.containsKey(key)) {
					resultMap.put(key, money);
				}
			}
			return resultMap;
		} catch (Exception e) {
			throw new DataAccessException(
					"根据核算项目、费用代码、时间区间获取贷方发生额合计失败："
							+ e.getMessage(), e);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
	}

	/**
	 * 先删除增值税管理申报表已有数据
	 * 
	 * @param portCode
	 * @param dates
	 * @throws SQLException
	 */
	public void deleteVatTaxManageInfo(Connection conn, String[] portCode,
			String[] dates) throws SQLException {
		// The two array binds must follow the placeholder order of deleteVatTaxesManageSql:
		// portfolio codes first, then tax dates. Failures surface as BusinessException, not
		// DataAccessException.
		PreparedStatement pstmt = null;
		try {
			String sql = taxReportSqlBuilder.deleteVatTaxesManageSql();
			pstmt = conn.prepareStatement(sql);
			pstmt.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(
					portCode, conn));
			pstmt.setArray(2, OraDbTool.newInstance().sqlOverLongCondition(
					dates, conn));
			pstmt.executeUpdate();
		} catch (Exception ex) {
			throw new BusinessException("删除所有组合在纳税区间内的所有数据失败!"
					+ ex.getMessage(), ex);
		} finally {
			closeStatementFinal(pstmt);
		}
	}

	/**
	 * 查询已审核的生成报表
	 * 
	 * @param portCode
	 * @param dates
	 * @return
	 * @throws Exception
	 */
	public HashMap<String, String> queryVatTaxManageInfo(Connection conn,
			String[] portCode, String[] dates) throws Exception {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		// Returns a set (values always Blank) of audited portfolio/tax-date pairs. Each key is the
		// portfolio code directly followed by the tax date, with no separator. Only SQLException
		// is wrapped.
		HashMap<String, String> auditVatManageMap = new HashMap<String, String>();
		try {
			sql = " SELECT C_PORT_CODE, C_TAXES_DATE FROM T_R_FR_VAT_MGR_REPORTHA WHERE C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND C_TAXES_DATE IN (SELECT * FROM TABLE(?)) AND N_CHECK_STATE = 1 ";
			pstmt = conn.prepareStatement(sql);
			pstmt.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(
					portCode, conn));
			pstmt.setArray(2, OraDbTool.newInstance().sqlOverLongCondition(
					dates, conn));
			rs = pstmt.executeQuery();
			while (rs.next()) {
				String taxDate = rs.getString("C_TAXES_DATE");
				String port = rs.getString("C_PORT_CODE");
				String uniqueKey = port + taxDate;
				if (!auditVatManageMap.containsKey(uniqueKey)) {
					auditVatManageMap.put(uniqueKey, VocabularyConsts.Blank);
				}
			}
			return auditVatManageMap;
		} catch (SQLException ex) {
			throw new DataAccessException("获取已审核的增值税纳税管理报表数据失败："
					+ ex.getMessage(), ex);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pstmt);
		}
	}

	/**
	 * 获取组合的已审核申报数据，未传组合时获取本期申报数据
	 * 
	 * @param conn
	 * @param portCode
	 * @return
	 * @throws Exception
	 */
	public HashMap<String, VatTaxesMagageHA> queryAllTaxManageInfoByPort(
			Connection conn, String[] portCode) throws Exception {
		// Loads audited rows for the given portfolios. With a null array, it instead loads the
		// rows whose portfolio code is the literal 本期申报, and then binds no parameter. Rows are
		// keyed by getUniQueKey, and the first row wins on a duplicate key.
		HashMap<String, VatTaxesMagageHA> allMap = new HashMap<String, VatTaxesMagageHA>();
		ResultSet rs = null;
		PreparedStatement pst = null;
		VatTaxesMagageHA pojo = null;
		StringBuffer buf = new StringBuffer();
		try {
			buf.append(" SELECT C_PORT_CODE, C_REPORT_TYPE, C_TAXES_DATE, C_MANAGE_CODE, N_DEDU_MONEY_TAX_NEXT_ZR, N_DEDU_MONEY_NEXT_ZR, ");
			buf.append(" C_RELA_CODE FROM T_R_FR_VAT_MGR_REPORTHA WHERE N_CHECK_STATE = 1 AND ");
			if (portCode != null) {
				buf.append(" C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
			} else {
				buf.append(" C_PORT_CODE = '本期申报' ");
			}
			pst = conn.prepareStatement(buf.toString());
			if (portCode != null) {
				pst.setArray(1, OraDbTool.newInstance()
						.sqlOverLongCondition(portCode, conn));
			}
			rs = pst.executeQuery();
			while (rs.next()) {
				pojo = new VatTaxesMagageHA();
				pojo.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
				pojo.setC_REPORT_TYPE(rs.getString("C_REPORT_TYPE"));
				pojo.setC_TAXES_DATE(rs.getString("C_TAXES_DATE"));
				pojo.setC_RELA_CODE(DbFun.getClobValue(rs, "C_RELA_CODE"));
				pojo.setN_DEDU_MONEY_TAX_NEXT_ZR(rs
						.getBigDecimal("N_DEDU_MONEY_TAX_NEXT_ZR"));
				pojo.setN_DEDU_MONEY_NEXT_ZR(rs
						.getBigDecimal("N_DEDU_MONEY_NEXT_ZR"));
				pojo.setC_MANAGE_CODE(rs.getString("C_MANAGE_CODE"));
				String uniqueKey = getUniQueKey(pojo);
				if (!allMap.containsKey(uniqueKey)) {
					allMap.put(uniqueKey, pojo);
				}
			}
			return allMap;
		} catch (Exception ex) {
			throw new BusinessException("查询所有组合在上个纳税区间内的所有数据失败!"
					+ ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
		}
	}

	/**
	 * 获取唯一键
	 * 
	 * @param book
	 * @return
	 */
	public String getUniQueKey(VatTaxesMagageHA book) {
		// Joins portfolio, report type, tax date, manager and relation code, each followed by '/',
		// with null fields written as VocabularyConsts.Blank. Example: P1, REPORT_MONTH, date D,
		// manager M, relation R give "P1/REPORT_MONTH/D/M/R/".
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append(
				book.getC_PORT_CODE() == null ? VocabularyConsts.Blank : book
						.getC_PORT_CODE()).append('/');
		sBuilder.append(
				book.getC_REPORT_TYPE() == null ? VocabularyConsts.Blank : book
						.getC_REPORT_TYPE()).append('/');
		sBuilder.append(
				book.getC_TAXES_DATE() == null ? VocabularyConsts.Blank : book
						.getC_TAXES_DATE()).append('/');
		sBuilder.append(
				book.getC_MANAGE_CODE() == null ? VocabularyConsts.Blank : book
						.getC_MANAGE_CODE()).append('/');
		sBuilder.append(
				book.getC_RELA_CODE() == null ? VocabularyConsts.Blank : book
						.getC_RELA_CODE()).append('/');
		return sBuilder.toString();
	}

	/**
	 * 根据主体类型获取对应的机构代码和名称
	 * 
	 * @param type
	 * @return
	 * @throws SQLException
	 */
	public Map<String, String> getOrgInfo(String type) throws SQLException {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		// Maps org code to name for approved organisations whose C_DV_MANAGER equals type; a
		// repeated code keeps the last name read. The method uses its own connection.
		Map<String, String> orgInfoMap = new HashMap<String, String>();
		try {
			conn = loadNewConnection();
			sql = "SELECT C_ORG_CODE, C_ORG_NAME FROM T_P_BI_ORG WHERE C_DV_MANAGER= ? AND N_CHECK_STATE = 1 ";
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, type);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				orgInfoMap.put(rs.getString("C_ORG_CODE"),
						rs.getString("C_ORG_NAME"));
			}
			return orgInfoMap;
		} catch (SQLException ex) {
			throw new DataAccessException("根据主体类型查询对应的主体信息失败："
					+ ex.getMessage(), ex);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pstmt);
			DbFun.releaseConnection(conn);
		}
	}

	/**
	 * 查询 汇总和本期申报数据
	 * 
	 * @param conn
	 * @param paraNameList
	 * @param orgCodeList
	 * @param reportTime
	 * @param reportType
	 */
	public HashMap<String, List<VatTaxesMagageHA>> querySumAndCurrentInfo(Connection conn,
			List<String> paraNameList, List<String> orgCodeList,
			String reportTime, String reportType, ResultSetTools rsTools,
			OrgCache orgCache) throws Exception {
		// Fetches summary and current-declaration rows for the given manager codes and groups them
		// by manager code. queryByConditionPage appends these groups after matching detail rows.
		HashMap<String, List<VatTaxesMagageHA>> sumMap = new HashMap<String, List<VatTaxesMagageHA>>();
		ResultSet rs = null;
		PreparedStatement pst = null;
		try {
			String[] orgCodes = new String[orgCodeList.size()];
			orgCodeList.toArray(orgCodes);
			String sql = taxReportSqlBuilder.buildQuerySumSql(paraNameList);
			pst = conn.prepareStatement(sql);
			// Bind order follows buildQuerySumSql: report time, the manager-code array, then
			// report type.
			int index = 1;
			pst.setString(index++, reportTime);
			pst.setArray(index++, OraDbTool.newInstance().sqlOverLongCondition(
					orgCodes, conn));
			pst.setString(index++, reportType);
			rs = pst.executeQuery();
			while (rs.next()) {
				VatTaxesMagageHA book = (VatTaxesMagageHA) rsTools
						.ResultToBeanGeneric(rs, VatTaxesMagageHA.class);
				// A blank manager code marks summary rows with no manager, named 无管理人; otherwise
				// the name comes from the org cache, falling back to the code.
				if (StringUtil.IsNullOrEmpty(book.getC_MANAGE_CODE().trim())) {
					// 未找到对应管理人的汇总数据
					book.setC_MANAGE_NAME("无管理人");
				} else {
					Org org = orgCache.getCacheByKey(book.getC_MANAGE_CODE());
					if (org != null) {
						book.setC_MANAGE_NAME(org.getC_ORG_NAME());
					} else {
						book.setC_MANAGE_NAME(book.getC_MANAGE_CODE());
					}
				}
				// Summary rows carry a label instead of a real portfolio code, so the label itself
				// is shown as the name.
				book.setC_PORT_NAME(book.getC_PORT_CODE());
				String key = book.getC_MANAGE_CODE();
				if (sumMap.containsKey(key)) {
					sumMap.get(key).add(book);
				} else {
					List<VatTaxesMagageHA> tempList = new ArrayList<VatTaxesMagageHA>();
					tempList.add(book);
					sumMap.put(key, tempList);
				}
			}
			return sumMap;
		} catch (Exception ex) {
			throw new BusinessException("查询汇总和本期申报数据失败!"
					+ ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
		}
	}

	/**
	 * 按主键批量删除报表数据（使用调用方的连接与事务）
	 * 
	 * @param pojoList 待删除的报表数据
	 * @param conn 数据库连接
	 * @throws DataAccessException
	 */
	public void deleteByIds(List<VatTaxesMagageHA> pojoList, Connection conn) throws DataAccessException {
		// A null list is a no-op. Each row is deleted through the inherited deleteById on the
		// caller's connection, and nothing here commits or rolls back. A failure partway leaves
		// the earlier deletions to the caller's transaction.
		if (pojoList == null) {
			return;
		}
		for (VatTaxesMagageHA pojo : pojoList) {
			deleteById(pojo, conn);
		}
	}

	/****
	 * 根据类型判断具体的值
	 * 
	 * @param value
	 * @param checkType
	 * @param checkValue
	 * @return
	 */
	public boolean judgeIsWarn(BigDecimal value, String checkType,
			String checkValue) {
		// Compares |value| with checkValue parsed as a double, using the operator named by
		// checkType; unknown types never warn. Example: value -120, checkValue "100", YJJK_JKTJDY
		// gives 120 > 100, so true. value must be non-null and checkValue numeric text, or the
		// call throws.
		boolean isWarn = false;
		double fileValue = Math.abs(value.doubleValue());
		double indexValue = Double.valueOf(checkValue);
		if ("YJJK_JKTJDY".equals(checkType)) { // 大于
			if (Double.compare(fileValue, indexValue) > 0) {
				isWarn = true;
			}
		} else if ("YJJK_JKTJDYDY".equals(checkType)) { // 大于等于
			if (Double.compare(fileValue, indexValue) >= 0) {
				isWarn = true;
			}
		} else if ("YJJK_JKTJDYE".equals(checkType)) {
			if (Double.compare(fileValue, indexValue) == 0) {
				isWarn = true;
			}
		} else if ("YJJK_JKTJXY".equals(checkType)) { // 小于
			if (Double.compare(fileValue, indexValue) < 0) {
				isWarn = true;
			}
		} else if ("YJJK_JKTJXYDY".equals(checkType)) { // 小于等于
			if (Double.compare(fileValue, indexValue) <= 0) {
				isWarn = true;
			}
		} else {
			isWarn = false;
		}
		return isWarn;
	}
}
