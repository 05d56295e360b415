/*
 * Builds one row of a per-portfolio workspace for a trade date and decides whether that row
 * matches the caller's filters. getMainData opens its own connection with auto-commit off and asks
 * isGenerateGZB whether a valuation table exists. It then loads indicator values through
 * getAststatTotalItemValue and tests each one with getFzModeCond, and adds the reconciliation
 * status from getDzstatus, the confirm lock state from the lazily created services and the check
 * result from getVerifyResult. Filters arrive in paraMap, and a mismatch only turns the returned
 * flag false. getIndexInfoMap separately maps index codes to names on a connection of its own.
 */
package com.brabelor.workspace.dao;

import com.brabelor.cache.PortCache;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.biz.BusinessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.platform.support.dataservice.service.IPortDataService;
import com.brabelor.workspace.pojo.ProDayfIndex;

import dayfsupport.service.econfirm.IEConfirmService;

import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProIndexWorkSpaceDao extends GeneralDao {
	private ProIndexWorkSpaceSqlBuilder sqlBuilder;
	private IPortDataService portDataService = null;
	private IEConfirmService eConfirmService = null;
	/**
	 * Scratch slot that getMainData overwrites with each indicator code in turn, so it is instance
	 * state shared by every call made on the same DAO object.
	 */
	private String indexCode = "";

	public ProIndexWorkSpaceDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		this.sqlBuilder = (ProIndexWorkSpaceSqlBuilder) sqlBuilder;
	}

	/**
	 * Creates each service only on first use; getMainData calls this before it touches
	 * portDataService or eConfirmService.
	 */
	private void initService() {
		if (portDataService == null)
			portDataService = (IPortDataService) YssServiceFactory
					.getInstance().createService(IPortDataService.class);
		if (eConfirmService == null)
			eConfirmService = (IEConfirmService) YssServiceFactory
					.getInstance().createService(IEConfirmService.class);
	}

	/**
	 * Returns true as soon as one row has a non-null first column; an empty result gives false,
	 * and any failure is wrapped in DataAccessException.
	 */
	public boolean isGenerateGZB(Connection conn, String port, String accDate) {
		String sql = "";
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		boolean isMarket = false;
		try {
			sql = sqlBuilder.getIsGenerateGZBSql(port, accDate);
			pstmt = conn.prepareStatement(sql);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				if (rs.getString(1) != null) {
					isMarket = true;
					break;
				}
			}
		} catch (Exception ex) {
			logger.log("查询业务日期当日是否生成估值表时失败!", ex);
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pstmt);
		}
		return isMarket;
	}

	/**
	 * 获取统计结果项目
	 *
	 * @return
	 */
	public Map<String, String> getAststatTotalItemValue(Connection conn,
			String portCode, String Date, HashMap<String, Object> paraMap,
			List<String> codeList) throws SQLException {
		// Keyed by C_KEY_CODE; if two rows share a key, the later row's VALUE replaces the earlier
		// one.
		Map<String, String> map = new HashMap<String, String>();
		PreparedStatement pstmt = null; // 新建sql执行对象
		ResultSet rs = null; // 新建结果集
		// The date must be in yyyy-MM-dd form, because it is parsed here and bound as the second
		// parameter after the portfolio code.
		Date accDate = DateUtil.stringtoDate(Date, "yyyy-MM-dd");
		try {
			String sql = sqlBuilder.getAststatTotalItemSql(paraMap, codeList);
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, portCode);
			pstmt.setDate(2, YssFun.toSqlDate(accDate));
			rs = pstmt.executeQuery();
			while (rs.next()) {
				String value = rs.getString("VALUE");
				String keyCode = rs.getString("C_KEY_CODE");
				map.put(keyCode, value);
			}
		} catch (Exception ex) {
			logger.log("查询估值表指标项目数据失败!");
			// Every failure, including the declared SQLException, reaches the caller as a
			// BusinessException.
			throw new BusinessException("查询估值表指标项目数据失败!" + ex.getMessage(), ex);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pstmt);
		}
		return map;
	}

	/**
	 * 获取头寸核查结果信息
	 *
	 * @return 头寸核查结果信息
	 * @throws Exception
	 */
	private String getVerifyResult(Connection conn, String portCode,
			String accDate) throws Exception {
		// Stays at the "not executed" text when no row is found or when C_RESULT_01 holds neither
		// of the two recognised values.
		String result = "未执行头寸核对";
		String sql = "";
		PreparedStatement pst = null; // 申明预处理对象
		ResultSet rs = null; // 声明结果集

		try {
			sql = sqlBuilder.getVerifyResultSql();
			pst = conn.prepareStatement(sql);
			pst.setString(1, "VERIFY_TC_DATA");// 核对类型为：头寸外部数据核对：VERIFY_TC_DATA
			pst.setString(2, portCode); // 投资组合代码
			pst.setDate(3, YssFun.toSqlDate(accDate));// 日期
			rs = pst.executeQuery();
			// Only the first row is read; any further rows are ignored.
			if (rs.next()) {
				if ("一致".equals(rs.getString("C_RESULT_01"))) {// 一致
					result = "头寸核对一致";
				} else if ("不一致".equals(rs.getString("C_RESULT_01"))) {// 不一致
					result = "头寸核对不一致";
				}
			}
			this.closeResultSetFinal(rs); // 关闭游标
			this.closeStatementFinal(pst); // 关闭预处理对象
		} catch (Exception ex) {
			logger.log("获取当前组合、执行日期的外部数据核对结果失败");
			throw ex;
		} finally {
			this.closeResultSetFinal(rs); // 关闭游标
			this.closeStatementFinal(pst); // 关闭预处理对象
		}
		return result;
	}

	/**
	 * 获取当前组合、核对类型的对账状态
	 *
	 * @return
	 * @throws Exception
	 */
	private String getDzstatus(Connection conn, String assCode, String accDate)
			throws Exception {
		// Default text, returned unchanged when there is no row or when C_STATE matches neither
		// recognised state.
		String status = "对账未完成";
		String sql = "";
		PreparedStatement pst = null; // 申明预处理对象
		ResultSet rs = null; // 声明结果集
		try {
			sql = sqlBuilder.getDzStatusSql();
			pst = conn.prepareStatement(sql);
			pst.setString(1, assCode); // 估值表 代码
			pst.setString(2, "1011"); // 对帐数据类型：1011 估值表
			pst.setDate(3, YssFun.toSqlDate(accDate));// 日期
			// 默认第一套
			pst.setString(4, "01");
			rs = pst.executeQuery();
			if (rs.next()) {
				if ("ER_ACCECPED".equals(rs.getString("C_STATE"))) {
					status = "对账一致";
				} else if ("ER_IDENTICAL".equals(rs.getString("C_STATE"))) {
					status = "对账不一致";
				}
			}
			this.closeResultSetFinal(rs); // 关闭游标
			this.closeStatementFinal(pst); // 关闭预处理对象
		} catch (Exception ex) {
			logger.log("获取当前组合、对账类型 = 估值表的电子对账处理状态失败!");
			throw ex;
		} finally {
			this.closeResultSetFinal(rs); // 关闭游标
			this.closeStatementFinal(pst); // 关闭预处理对象
		}
		return status;
	}

	/**
	 * Uses and releases its own connection. On error it logs the message and returns whatever
	 * entries were collected so far, so the result may be partial or empty.
	 */
	public HashMap<String, String> getIndexInfoMap(List<String> codeList) {
		HashMap<String, String> indexMap = new HashMap<String, String>();
		Connection conn = null;
		PreparedStatement pst = null; // 申明预处理对象
		ResultSet rs = null; // 声明结果集
		try {
			conn = super.loadNewConnection();
			String sql = sqlBuilder.getIndexInfoSql();
			pst = conn.prepareStatement(sql);
			// The whole code list is bound as a single SQL array parameter instead of one
			// placeholder per code.
			String[] path = codeList.toArray(new String[0]);
			Array array = OraDbTool.newInstance().sqlOverLongCondition(path,
					conn);
			pst.setArray(1, array);
			rs = pst.executeQuery();
			while (rs.next()) {
				String indexCode = rs.getString("C_INDEX_CODE");
				String indexName = rs.getString("C_INDEX_NAME");
				// For a duplicate code, the first name read is kept.
				if (!indexMap.containsKey(indexCode)) {
					indexMap.put(indexCode, indexName);
				}
			}
			return indexMap;
		} catch (Exception e) {
			logger.error(e.getMessage());
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			DbFun.releaseConnection(conn);
		}
		return indexMap;
	}

	/**
	 * 获取工作空间数据
	 *
	 * @param portCode
	 *            String
	 * @param dataInfo
	 *            ProDayfIndex
	 * @throws Exception
	 */
	public boolean getMainData(String portCode,
			HashMap<String, Object> paraMap, ProDayfIndex dataInfo,
			List<String> codeList) throws Exception {
		Connection conn = null;
		boolean result = true;
		boolean bTrans = false;
		try {
			// D_TRADE must be a yyyy-MM-dd string, because every helper below parses or binds it
			// in that form.
			String accDate = (String) paraMap.get("D_TRADE");
			String fzCode = (String) paraMap.get("C_DV_FZ_MODE");
			this.initService();
			conn = super.loadNewConnection();
			// bTrans is false here, so this turns auto-commit off. The flag then records that a
			// transaction is open until the commit path clears it.
			conn.setAutoCommit(bTrans);
			bTrans = true;
			// 是否生成估值表
			boolean ismakegzb = this.isGenerateGZB(conn, portCode, accDate);
			PortCache portCache = (PortCache) CacheManager.getInstance()
					.getCache(CacheGroup.PORT);
			Port port = portCache.getCacheByKey(portCode);
			// The port cache is tried first, and the data service is the fallback when the cache
			// has no entry.
			if (port == null) {
				port = (Port) portDataService.getDataByCode(portCode);
			}
			if (port == null) {
				// An unknown portfolio returns false from inside the try, so finally still runs
				// with bTrans true.
				return false;
			}
			dataInfo.setC_PORT_CODE(portCode);
			dataInfo.setC_PORT_NAME(port.getC_PORT_NAME());
			// Without a valuation table, the row matches only if the status filter is absent or
			// equals "未生成" and no threshold mode is set. With no numbers to test, any threshold
			// filter rejects the row.
			if (!ismakegzb) {
				if (paraMap.containsKey("C_EXECUTE_STATUS")
						&& !"未生成".equals(paraMap.get("C_EXECUTE_STATUS"))) {
					result = false;
				} else {
					dataInfo.setC_EXECUTE_STATUS("未生成");
					if (!StringUtil.IsNullOrEmpty(fzCode)) {
						result = false;
					}
				}
			} else {
				if (paraMap.containsKey("C_EXECUTE_STATUS")
						&& "未生成".equals(paraMap.get("C_EXECUTE_STATUS"))) {
					// With a table present, a filter asking for "未生成" cannot match.
					result = false;
				} else {
					// 获取估值指标项目数据
					Map<String, String> dataMap = this
							.getAststatTotalItemValue(conn, portCode, accDate,
									paraMap, codeList);
					// When a threshold mode is set and names an index that is missing from the
					// loaded values, the row is rejected even though later indicators are still
					// filled in.
					if ((!StringUtil.IsNullOrEmpty(fzCode))) {
						String code = (String) paraMap.get("C_INDEX_CODE");
						if (!StringUtil.IsNullOrEmpty(code)
								&& !dataMap.containsKey(code)) {
							result = false;
						}
					}
					indexCode = "ZCJZ";// 总资产净值
					if (dataMap.containsKey(indexCode)) {
						// Double.valueOf throws on a null or non-numeric value, and the outer
						// catch turns that into a BusinessException.
						double value = Double.valueOf(dataMap.get(indexCode));
						boolean pass = getFzModeCond(paraMap, indexCode, value);
						if (pass) {
							dataInfo.setN_ZCJZ(YssFun.formatNumber(value,
									"#,##0.####"));
						} else {
							result = false;
						}
					}
					indexCode = "SSZB";// 实收资本
					if (dataMap.containsKey(indexCode)) {
						double value = Double.valueOf(dataMap.get(indexCode));
						boolean pass = getFzModeCond(paraMap, indexCode, value);
						if (pass) {
							dataInfo.setN_SSZB(YssFun.formatNumber(value,
									"#,##0.####"));
						} else {
							result = false;
						}
					}
					indexCode = "DWJZ";// 单位净值
					// Unit net value, daily growth rate and cumulative net value are shown only
					// for ports whose C_DAT_CLS is not CLS_HB. Per-ten-thousand yield and 7-day
					// annualised yield below are shown only for CLS_HB ports.
					if (dataMap.containsKey(indexCode)
							&& !"CLS_HB".equals(port.getC_DAT_CLS())) {
						double value = Double.valueOf(dataMap.get(indexCode));
						boolean pass = getFzModeCond(paraMap, indexCode, value);
						if (pass) {
							dataInfo.setN_DWJZ(YssFun.formatNumber(value,
									"#,##0.####"));
						} else {
							result = false;
						}
					}
					indexCode = "RJZZZL";// 日净值增长率
					if (dataMap.containsKey("RJZZZL")
							&& !"CLS_HB".equals(port.getC_DAT_CLS())) {
						// Rate values keep their raw string with "%" appended, while amounts are
						// formatted with the grouped four-decimal pattern.
						String value = dataMap.get(indexCode);
						boolean pass = getFzModeCond(paraMap, indexCode,
								Double.valueOf(value));
						if (pass) {
							dataInfo.setN_RJZZZL(value + "%");
						} else {
							result = false;
						}
					}
					indexCode = "LJDWJZ";// 累计单位净值
					if (dataMap.containsKey(indexCode)
							&& !"CLS_HB".equals(port.getC_DAT_CLS())) {
						double value = Double.valueOf(dataMap.get(indexCode));
						boolean pass = getFzModeCond(paraMap, indexCode, value);
						if (pass) {
							dataInfo.setN_LJDWJZ(YssFun.formatNumber(value,
									"#,##0.####"));
						} else {
							result = false;
						}
					}
					indexCode = "MWFSY";// 每万份收益
					if (dataMap.containsKey(indexCode)
							&& "CLS_HB".equals(port.getC_DAT_CLS())) {
						double value = Double.valueOf(dataMap.get(indexCode));
						boolean pass = getFzModeCond(paraMap, indexCode, value);
						if (pass) {
							dataInfo.setN_MWFSY(YssFun.formatNumber(value,
									"#,##0.####"));
						} else {
							result = false;
						}
					}
					indexCode = "QRNHSYL";// 7日年化收益
					if (dataMap.containsKey(indexCode)
							&& "CLS_HB".equals(port.getC_DAT_CLS())) {
						String value = dataMap.get(indexCode);
						boolean pass = getFzModeCond(paraMap, indexCode,
								Double.valueOf(value));
						if (pass) {
							dataInfo.setN_QRNHSYL(value + "%");
						} else {
							result = false;
						}
					}
					indexCode = "JRKYTC";// 今日可用头寸
					if (dataMap.containsKey(indexCode)) {
						double value = Double.valueOf(dataMap.get(indexCode));
						boolean pass = getFzModeCond(paraMap, indexCode, value);
						if (pass) {
							dataInfo.setN_JRKYTC(YssFun.formatNumber(value,
									"#,##0.####"));
						} else {
							result = false;
						}
					}

					String dzstatus = this.getDzstatus(conn,
							port.getC_ASS_CODE(), accDate);
					// The same C_EXECUTE_STATUS filter is compared here against the reconciliation
					// status text, not against "未生成".
					if (paraMap.containsKey("C_EXECUTE_STATUS")
							&& !dzstatus.equals(paraMap.get("C_EXECUTE_STATUS"))) {
						result = false;
					} else {
						dataInfo.setC_EXECUTE_STATUS(dzstatus);
					}

					if (dataMap.containsKey("ZZR")) {
						dataInfo.setC_CREATE_TIME(dataMap.get("ZZR"));
					}
				}
			}
			// 判断估值表是否锁定
			if (result) {
				String status = "";
				boolean isValueConfirmed = eConfirmService.isValueConfirmed(
						DateUtil.stringtoDate(accDate, "yyyy-MM-dd"),
						portCode);
				// true:锁定 false:解锁
				status = isValueConfirmed ? "LOCK" : "UNLOCK";
				if (paraMap.containsKey("C_ECONFIRM_STATUS")
						&& !status.equals(paraMap.get("C_ECONFIRM_STATUS"))) {
					result = false;
				} else {
					dataInfo.setC_ECONFIRM_STATUS(status);// 电子确认状态
				}
			}
			if (result) {
				String verifyResult = this.getVerifyResult(conn, portCode,
						accDate);
				if (paraMap.containsKey("C_VERIFY_RESULT")
						&& !verifyResult
								.equals(paraMap.get("C_VERIFY_RESULT"))) {
					result = false;
				} else {
					dataInfo.setC_VERIFY_RESULT(verifyResult);// 核对结果
				}
			}
			// Auto-commit is restored to true after the commit, and bTrans is cleared so that
			// endTransFinal in finally receives false on this path.
			conn.commit();
			conn.setAutoCommit(bTrans);
			bTrans = false;
		} catch (Exception ex) {
			throw new BusinessException("查询估值表指标信息失败!" + ex.getMessage(), ex);
		} finally {
			super.endTransFinal(conn, bTrans);
			super.releaseConnection(conn);
		}
		return result;
	}

	/**
	 * Returns true when no C_DV_FZ_MODE is given, or when C_INDEX_CODE names a different indicator
	 * (compared case-insensitively), so a threshold applies only to the indicator it targets.
	 */
	public boolean getFzModeCond(HashMap<String, Object> paraMap,
			String indexCode, double indexValue) {
		String fzCode = (String) paraMap.get("C_DV_FZ_MODE");
		if (fzCode == null) {
			return true;
		}
		String condCode = null;
		if (paraMap.containsKey("C_INDEX_CODE")) {
			condCode = (String) paraMap.get("C_INDEX_CODE");
			if (!condCode.equalsIgnoreCase(indexCode)) {
				return true;
			}
		}
		boolean pass = false;
		// A missing C_LOW or C_UP counts as 0, and a present value must be a numeric string or
		// Double.valueOf throws.
		double downText = !paraMap.containsKey("C_LOW") ? 0 : Double
				.valueOf((String) paraMap.get("C_LOW"));
		double upText = !paraMap.containsKey("C_UP") ? 0 : Double
				.valueOf((String) paraMap.get("C_UP"));
		// GT, GT_E, LT and LT_E compare only against C_LOW. For example, FZ_LT_E with C_LOW "5"
		// passes 5.0 and fails 5.1.
		if ("FZ_GT".equals(fzCode)) {
			if (Double.compare(indexValue, downText) > 0) {
				pass = true;
			}
		} else if ("FZ_GT_E".equals(fzCode)) {
			if (Double.compare(indexValue, downText) >= 0) {
				pass = true;
			}
		} else if ("FZ_LT".equals(fzCode)) {
			if (Double.compare(indexValue, downText) < 0) {
				pass = true;
			}
		} else if ("FZ_LT_E".equals(fzCode)) {
			if (Double.compare(indexValue, downText) <= 0) {
				pass = true;
			}
		} else if ("FZ_(IN)".equals(fzCode)) {
			// In the IN modes a round bracket excludes the bound and a square bracket includes it.
			// For example, FZ_[IN) with C_LOW "1" and C_UP "2" passes 1.0 and fails 2.0.
			if (Double.compare(indexValue, downText) > 0
					&& Double.compare(indexValue, upText) < 0) {
				pass = true;
			}
		} else if ("FZ_[IN)".equals(fzCode)) {
			if (Double.compare(indexValue, downText) >= 0
					&& Double.compare(indexValue, upText) < 0) {
				pass = true;
			}
		} else if ("FZ_(IN]".equals(fzCode)) {
			if (Double.compare(indexValue, downText) > 0
					&& Double.compare(indexValue, upText) <= 0) {
				pass = true;
			}
		} else if ("FZ_[IN]".equals(fzCode)) {
			if (Double.compare(indexValue, downText) >= 0
					&& Double.compare(indexValue, upText) <= 0) {
				pass = true;
			}
		} else if ("FZ_(OUT)".equals(fzCode)) {
			// Each OUT mode passes exactly the values that the IN mode with the opposite brackets
			// rejects. For example, FZ_(OUT) with bounds 1 and 2 passes 1.0 and 2.0 but fails 1.5.
			if (Double.compare(indexValue, downText) <= 0
					|| Double.compare(indexValue, upText) >= 0) {
				pass = true;
			}
		} else if ("FZ_[OUT)".equals(fzCode)) {
			if (Double.compare(indexValue, downText) < 0
					|| Double.compare(indexValue, upText) >= 0) {
				pass = true;
			}
		} else if ("FZ_(OUT]".equals(fzCode)) {
			if (Double.compare(indexValue, downText) <= 0
					|| Double.compare(indexValue, upText) > 0) {
				pass = true;
			}
		} else if ("FZ_[OUT]".equals(fzCode)) {
			if (Double.compare(indexValue, downText) < 0
					|| Double.compare(indexValue, upText) > 0) {
				pass = true;
			}
		}
		// An unrecognised mode code leaves pass false, so the indicator is rejected.
		return pass;
	}

}
