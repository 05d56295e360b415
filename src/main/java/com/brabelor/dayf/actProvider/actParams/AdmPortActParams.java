/*
 * Loads and caches, per portfolio and accounting date, the settings that voucher generation reads.
 * These are parameter values (platform defaults overlaid by public, then portfolio settings), the
 * accounting-level plan and its per-item level flags, rate expressions, and on demand the ETF
 * setting. initActParams fills the public maps from the connection set through setDbConn, and
 * isReload tells the caller when that must be repeated. Getters such as getRatePlatExpressions,
 * getCbjzfssz and hasParam only read the loaded maps. Because of this, they return fallback values
 * until initActParams or initXjxcParams has run.
 */
package com.brabelor.dayf.actProvider.actParams;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.dayf.act.control.AccountDetailLog;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.bundle.BundleContextWrapper;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.util.YssFun;

import org.osgi.framework.Bundle;

import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 组合核算参数：某组合在某核算日有效的核算参数（T_P_AO_PARAMS，未设置时取T_S_DSP_PARA的平台默认值）、
 * 核算级别（T_P_AO_DAI，方案取T_E_EXEC_PLAN_RELA中AO_LEVEL类型的方案）、汇率表达式（T_D_AI_VAL_PR）。
 */
public class AdmPortActParams {

	private static Logger logger = LogManager.getLogger(AdmPortActParams.class);

	/** 公共参数的组合代码 */
	private static final String PUB_PORT = " ";

	/** 核算参数：参数代码 -> 参数值 */
	public HashMap<String, String> actSummaryParams = null;
	/** 核算级别：核算项目 -> (级别字段 -> 是否区分) */
	public HashMap<String, HashMap<String, Integer>> actLevel = null;
	/** 汇率表达式：币种 -> 表达式 */
	public HashMap<String, String> eRExpressions = new HashMap<String, String>();
	/** 分市场汇率表达式：币种+市场 -> 表达式 */
	public HashMap<String, String> erPlatExpressions = new HashMap<String, String>();
	/** 辅助信息 */
	public HashMap<String, Object> assistMap = null;
	/** 自定义凭证模板文件名 */
	private List<String> vchTplList = new ArrayList<String>();

	private String port = null;
	private Date accDate = null;
	private String actLevelPlan = null;
	private Connection dbConn = null;
	private AccountDetailLog detailLog = null;
	// ETF设置：null未查询；isEtf/isEtfT0Confirm按查询结果
	private Boolean etf = null;
	private boolean etfT0Confirm = false;

	public AdmPortActParams(String port, Date accDate) {
		this.port = port;
		this.accDate = accDate;
	}

	public Connection getDbConn() {
		return dbConn;
	}

	public void setDbConn(Connection dbConn) {
		this.dbConn = dbConn;
	}

	public AccountDetailLog getDetailLog() {
		return detailLog;
	}

	public void setDetailLog(AccountDetailLog detailLog) {
		this.detailLog = detailLog;
	}

	public String getPort() {
		return port;
	}

	public Date getAccDate() {
		return accDate;
	}

	public void setAssistMap(HashMap<String, Object> assistMap) {
		this.assistMap = assistMap;
	}

	public HashMap<String, Object> getAssistMap() {
		return assistMap;
	}

	/**
	 * 组合或核算日与已加载的参数不同时需要重新加载
	 * @param port
	 * @param accDate
	 * @return
	 */
	public boolean isReload(String port, Date accDate) {
		// Nothing has been loaded yet, or the key is incomplete, so a load is needed.
		if (this.actSummaryParams == null || this.port == null || this.accDate == null) {
			return true;
		}
		if (!this.port.equals(port)) {
			return true;
		}
		// A null date forces a reload. Otherwise dates on the same day compare equal (dateDiff 0),
		// and no reload is done.
		return accDate == null || YssFun.dateDiff(this.accDate, accDate) != 0;
	}

	/**
	 * 加载核算参数、核算级别和汇率表达式
	 * @throws Exception
	 */
	public void initActParams() throws Exception {
		// Order matters here. The level plan must be queried before loadActLevel uses it, and a
		// null plan yields an empty level map rather than an error.
		this.actSummaryParams = loadActParams(this.port, this.accDate);
		this.actLevelPlan = queryActLevelPlan();
		this.actLevel = loadActLevel(this.actLevelPlan);
		this.eRExpressions = getExchangeRateExpressions();
		this.erPlatExpressions = getExchangeRatePlatExpressions();
	}

	/**
	 * 重新加载成本结转参数（AO_QT_CBJZ_*），供先进先出成本结转使用
	 * @throws Exception
	 */
	public void initXjxcParams() throws Exception {
		// The call can run before initActParams, so the map is created on demand. Only keys
		// beginning "AO_QT_CBJZ" or "A0_QT_CBJZ" are merged in, and other loaded parameters keep
		// their current values.
		if (this.actSummaryParams == null) {
			this.actSummaryParams = new HashMap<String, String>();
		}
		HashMap<String, String> params = loadActParams(this.port, this.accDate);
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (entry.getKey().startsWith("AO_QT_CBJZ") || entry.getKey().startsWith("A0_QT_CBJZ")) {
				this.actSummaryParams.put(entry.getKey(), entry.getValue());
			}
		}
	}

	/**
	 * 加载自定义凭证模板：META-INF/config/vchtpl/下的模板文件名（"模板代码.xml"）
	 * @return 模板文件名
	 */
	public List<String> vchTpl() {
		// The list is cleared first, so calling this again does not duplicate names.
		this.vchTplList.clear();
		try {
			BundleContextWrapper contextWrapper = YssContextFactory.getInstance().getBundleContext(UcoActivator.class);
			Bundle bundle = contextWrapper == null ? null : contextWrapper.getBundle();
			// A missing bundle context or bundle leaves urls null, and the loop then adds nothing
			// and returns an empty list.
			Enumeration<URL> urls = bundle == null ? null : bundle.findEntries("META-INF/config/vchtpl", "*.xml", false);
			while (urls != null && urls.hasMoreElements()) {
				String path = urls.nextElement().getPath();
				// Only the part after the last '/' is kept, so ".../vchtpl/ABC.xml" becomes
				// "ABC.xml".
				this.vchTplList.add(path.substring(path.lastIndexOf('/') + 1));
			}
		} catch (Exception e) {
			// Errors are logged and swallowed. The caller receives whatever names were gathered
			// before the failure.
			logger.log("加载自定义凭证模板失败", e);
		}
		return this.vchTplList;
	}

	public HashMap<String, String> getActSummaryParams() {
		return actSummaryParams;
	}

	public HashMap<String, HashMap<String, Integer>> getActLevel() {
		return actLevel;
	}

	public String getActLevelPlan() {
		return actLevelPlan;
	}

	/**
	 * 组合在核算日有效的参数：先取平台默认值，再取公共参数，最后取组合参数覆盖
	 */
	private HashMap<String, String> loadActParams(String portCode, Date date) throws SQLException {
		// Layering is done by overwriting map entries in order: platform default, then the public
		// port " ", then the portfolio itself. For example, if the default is "0", the public
		// setting is "1" and the portfolio setting is "2", the map ends with "2".
		HashMap<String, String> params = new HashMap<String, String>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = QueryRunner.preparedStatement(this.dbConn, "SELECT C_DSP_CODE, C_DV_PLAT_VALUE FROM T_S_DSP_PARA");
			rs = pst.executeQuery();
			while (rs.next()) {
				params.put(rs.getString("C_DSP_CODE"), rs.getString("C_DV_PLAT_VALUE"));
			}
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		String sql = "SELECT C_DSP_CODE, C_DV_PARAMS_VALUE FROM T_P_AO_PARAMS WHERE C_PORT_CODE = ? AND N_CHECK_STATE = 1"
				+ " AND D_BEGIN <= ? AND D_END >= ? ORDER BY D_BEGIN, C_IDEN";
		// A null or public portfolio code queries only the public settings. Otherwise public rows
		// are read first, so the portfolio's rows override them.
		String[] ports = PUB_PORT.equals(portCode) || portCode == null ? new String[] { PUB_PORT }
				: new String[] { PUB_PORT, portCode };
		for (String one : ports) {
			try {
				// Only checked rows whose begin..end range contains the date qualify.
				pst = QueryRunner.preparedStatement(this.dbConn, sql, one, YssFun.toSqlDate(date), YssFun.toSqlDate(date));
				rs = pst.executeQuery();
				while (rs.next()) {
					// 按开始日期升序，最近的设置最后写入
					params.put(rs.getString("C_DSP_CODE"), rs.getString("C_DV_PARAMS_VALUE"));
				}
			} finally {
				DBUtils.cleanUp(rs, pst);
			}
		}
		return params;
	}

	/**
	 * 按参数代码取组合在某日有效的核算参数值
	 * @param portCode
	 * @param paramCode
	 * @param date
	 * @param conn
	 * @return 没有设置时取平台默认值，都没有时返回null
	 * @throws Exception
	 */
	public String getActParamByParamCode(String portCode, String paramCode, Date date, Connection conn) throws Exception {
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			// Rows are sorted so the portfolio's own setting comes before the public one, and the
			// latest begin date comes first within each. The first row is therefore the effective
			// value.
			pst = QueryRunner.preparedStatement(conn,
					"SELECT C_DV_PARAMS_VALUE FROM T_P_AO_PARAMS WHERE C_DSP_CODE = ? AND C_PORT_CODE IN (?, ?)"
							+ " AND N_CHECK_STATE = 1 AND D_BEGIN <= ? AND D_END >= ?"
							+ " ORDER BY CASE WHEN C_PORT_CODE = ? THEN 0 ELSE 1 END, D_BEGIN DESC, C_IDEN DESC",
					paramCode, portCode, PUB_PORT, YssFun.toSqlDate(date), YssFun.toSqlDate(date), portCode);
			rs = pst.executeQuery();
			if (rs.next()) {
				return rs.getString("C_DV_PARAMS_VALUE");
			}
			// The first statement is released before the platform-default query reuses the same
			// variables. The finally block then releases the second.
			DBUtils.cleanUp(rs, pst);
			pst = QueryRunner.preparedStatement(conn, "SELECT C_DV_PLAT_VALUE FROM T_S_DSP_PARA WHERE C_DSP_CODE = ?",
					paramCode);
			rs = pst.executeQuery();
			// This is reached only when neither the portfolio nor the public settings have a row
			// for the date.
			return rs.next() ? rs.getString("C_DV_PLAT_VALUE") : null;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	public String getActParamByParamCode(String portCode, String paramCode, String date, Connection conn) throws Exception {
		return getActParamByParamCode(portCode, paramCode, YssFun.toDate(date), conn);
	}

	/**
	 * 组合在核算日有效的核算级别方案
	 */
	private String queryActLevelPlan() throws SQLException {
		// When several plans cover the date, the one with the latest begin date is taken. If none
		// covers it, null is returned.
		String sql = "SELECT C_PLAN_CODE FROM T_E_EXEC_PLAN_RELA WHERE C_PORT_CODE = ? AND C_PLAN_TYPE = 'AO_LEVEL'"
				+ " AND N_CHECK_STATE = 1 AND ? BETWEEN D_BEGIN AND D_END ORDER BY D_BEGIN DESC";
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = QueryRunner.preparedStatement(this.dbConn, sql, this.port, YssFun.toSqlDate(this.accDate));
			rs = pst.executeQuery();
			return rs.next() ? rs.getString("C_PLAN_CODE") : null;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 方案下各核算项目的核算级别
	 */
	private HashMap<String, HashMap<String, Integer>> loadActLevel(String planCode) throws SQLException {
		HashMap<String, HashMap<String, Integer>> levels = new HashMap<String, HashMap<String, Integer>>();
		if (planCode == null) {
			return levels;
		}
		// Each listed column is read with getInt, so an SQL NULL flag becomes 0 under JDBC.
		String[] fields = { "N_ISSUE", "N_CODE_DUR", "N_CODE_PTCLS", "N_CODE_ACC", "N_CODE_SEC", "N_CODE_FEE",
				"N_CODE_NET", "N_VAR_DT", "N_MKT", "N_VAR_SEC", "N_VAR_ACC", "N_VAR_FEE", "N_VAR_DS", "N_CODE_CHAN",
				"N_CODE_DTA", "N_VAR_INV" };
		StringBuffer buf = new StringBuffer("SELECT C_DAI_CODE");
		for (String field : fields) {
			buf.append(",").append(field);
		}
		buf.append(" FROM T_P_AO_DAI WHERE C_PLAN_CODE = ? AND N_CHECK_STATE = 1");
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = QueryRunner.preparedStatement(this.dbConn, buf.toString(), planCode);
			rs = pst.executeQuery();
			while (rs.next()) {
				HashMap<String, Integer> itemLevel = new HashMap<String, Integer>();
				for (String field : fields) {
					itemLevel.put(field, rs.getInt(field));
				}
				// Keyed by item code. A duplicate item code in the plan keeps only the last row
				// read.
				levels.put(rs.getString("C_DAI_CODE"), itemLevel);
			}
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return levels;
	}

	/**
	 * 获取组合核算日的汇率表达式（不分市场）：币种 -> 表达式
	 * @return
	 * @throws SQLException
	 */
	public HashMap<String, String> getExchangeRateExpressions() throws SQLException {
		return queryRateExpressions(false, this.accDate);
	}

	/**
	 * 获取组合某日的汇率表达式（不分市场）：币种 -> 表达式
	 * @param date
	 * @return
	 * @throws SQLException
	 */
	public HashMap<String, String> getExchangeRateExpressions(Date date) throws SQLException {
		return queryRateExpressions(false, date);
	}

	/**
	 * 获取组合核算日分市场的汇率表达式：币种+市场 -> 表达式
	 * @return
	 * @throws SQLException
	 */
	public HashMap<String, String> getExchangeRatePlatExpressions() throws SQLException {
		return queryRateExpressions(true, this.accDate);
	}

	/**
	 * Market-specific expressions are those with a non-blank market, and generic ones have market
	 * ' '. The two kinds never mix in one result.
	 */
	private HashMap<String, String> queryRateExpressions(boolean byMkt, Date date) throws SQLException {
		HashMap<String, String> expressions = new HashMap<String, String>();
		String sql = " SELECT C_VAL_PR_CODE, C_MKT_CODE, C_RATE_EXPR FROM T_D_AI_VAL_PR WHERE D_VAL_ACCT = ? AND C_PORT_CODE = ?"
				+ " AND C_PR_TYPE = 'R' AND C_MKT_CODE " + (byMkt ? "<> ' '" : "= ' '");
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = QueryRunner.preparedStatement(this.dbConn, sql, YssFun.toSqlDate(date), this.port);
			rs = pst.executeQuery();
			while (rs.next()) {
				// For example, currency "USD" with market "XHKG" is keyed "USDXHKG", which is the
				// key getRatePlatExpressions builds.
				String key = byMkt ? rs.getString("C_VAL_PR_CODE") + rs.getString("C_MKT_CODE")
						: rs.getString("C_VAL_PR_CODE");
				expressions.put(key, rs.getString("C_RATE_EXPR"));
			}
		} catch (SQLException e) {
			logger.log("获取汇率表达式出错", e);
			// The error is logged and rethrown, so initActParams fails rather than leaving the map
			// half-built.
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return expressions;
	}

	/**
	 * 取币种在市场上的汇率表达式，没有分市场汇率时取不分市场的汇率表达式
	 * @param cury
	 * @param mkt
	 * @return
	 */
	public String getRatePlatExpressions(String cury, String mkt) {
		String expr = null;
		// The market-specific key is tried first. The plain currency key is used when there is no
		// market or no match, and null is returned if both miss.
		if (this.erPlatExpressions != null && mkt != null) {
			expr = this.erPlatExpressions.get(cury + mkt);
		}
		if (expr == null && this.eRExpressions != null) {
			expr = this.eRExpressions.get(cury);
		}
		return expr;
	}

	/**
	 * 成本结转方式（参数AO_QT_CBJZ_002）
	 * @param port
	 * @param secVarCode
	 * @param mkt
	 * @return 未设置时返回空串
	 */
	public String getCbjzfssz(String port, String secVarCode, String mkt) {
		// The value comes only from the loaded parameter map, so this returns "" until
		// initActParams or initXjxcParams has run, or when the parameter is absent.
		String value = this.actSummaryParams == null ? null : this.actSummaryParams.get("AO_QT_CBJZ_002");
		return value == null ? "" : value;
	}

	private void loadEtfSetting() throws SQLException {
		// etf stays null until the first query. After that the result is cached for this object's
		// portfolio and date, and no further queries are made.
		if (this.etf != null) {
			return;
		}
		String sql = " SELECT A.N_CONFIRM FROM T_P_AA_ETF A WHERE A.N_CHECK_STATE = 1 AND A.C_PORT_CODE = ? AND A.D_BEGIN <= ? AND A.D_END >= ?";
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = QueryRunner.preparedStatement(this.dbConn, sql, this.port, YssFun.toSqlDate(this.accDate),
					YssFun.toSqlDate(this.accDate));
			rs = pst.executeQuery();
			boolean found = false;
			// If several settings match, the last row read decides etfT0Confirm. If none match, it
			// stays false and etf becomes false.
			while (rs.next()) {
				found = true;
				this.etfT0Confirm = rs.getInt("N_CONFIRM") == 0;
			}
			this.etf = Boolean.valueOf(found);
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 组合是否为ETF（核算日有有效的ETF设置）
	 * @return
	 * @throws SQLException
	 */
	public boolean isEtf() throws SQLException {
		loadEtfSetting();
		// loadEtfSetting has either set etf or thrown, so etf is not null here.
		return this.etf.booleanValue();
	}

	/**
	 * ETF设置为T+0确认（N_CONFIRM为0）
	 * @return
	 * @throws SQLException
	 */
	public boolean isEtfT0Confirm() throws SQLException {
		loadEtfSetting();
		return this.etf.booleanValue() && this.etfT0Confirm;
	}

	/**
	 * ETF联接基金：设置了对应的ETF组合（参数LJ_YS_001）
	 * @return
	 */
	public boolean isEtfLJ() {
		return hasParam("LJ_YS_001");
	}

	/**
	 * 联接基金设置了凭证顺序（参数LJ_YS_PZSX）
	 * @return
	 */
	public boolean isClsLJ() {
		return hasParam("LJ_YS_PZSX");
	}

	private boolean hasParam(String code) {
		if (this.actSummaryParams == null) {
			return false;
		}
		String value = this.actSummaryParams.get(code);
		// A value of only spaces counts as not set.
		return value != null && value.trim().length() > 0;
	}
}
