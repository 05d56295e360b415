package com.brabelor.dayf.act.businessOper.oper.syjz;

import com.brabelor.algo.core.JythonTypeProcess;
import com.brabelor.ams.aval.support.service.IJythonFactoryWrap;
import com.brabelor.dayf.act.businessOper.entity.BaseEntity;
import com.brabelor.dayf.act.businessOper.entity.SyjzEntity;
import com.brabelor.dayf.act.businessOper.entity.base.SingleActResultBean;
import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.ActSave;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Turns per-item ledger rows into balances and per-class sums and shares for a graded
 * (multi-class) portfolio; rows come from T_D_AI_ACT_VAL, R_D_AI_ACT_VAL and T_D_AI_STOCK.
 */
public class SyjzEntityOper extends AbEntityOper {

	/**
	 * 与 flagStatsJZSY 同为 true 时，统计分级组合核算项目之和时排除【收益结转】明细项
	 */
	public boolean flagStats = false;
	/**
	 * 与 flagStats 同为 true 时，统计分级组合核算项目之和时排除【收益结转】明细项
	 */
	public boolean flagStatsJZSY = false;
	/**
	 * 此值为 本次估值增值收入 - 本次估值减值损失后的值
	 */
	private double srMinusZc = 0;
	// 传递给分级占比算法的核算项目代码参数
	private String jzDaiCode = "";
	/**
	 * 统计指定分级组合下一批核算项目的余额
	 * @param list 核算项目代码集合
	 * @param meth 项目方向
	 * @param statsDate 统计数据的日期
	 * @param clsPort 分级组合代码
	 * @return 余额不为零的统计结果，无数据时为 null
	 * @throws Exception 
	 */
	private List<SyjzEntity> statsActItems(List<String> list, int meth, Date statsDate, String clsPort) throws Exception {
		String sWay = "";
		String sql = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		ArrayList<SyjzEntity> resultList = null;
		Date statsStockDate = null;

		if (list == null || list.isEmpty() || statsDate == null)
			return null;

		// The stock date splits the window: T_D_AI_ACT_VAL is summed only for D_CHK_ACC after it
		// and up to statsDate, while T_D_AI_STOCK supplies the balance on it, so each side is
		// taken once.
		statsStockDate = AdmStockStats.getStatsStockDate(this.getDbConn(),
				this.port, statsDate);

		// Builds one "?" per code; a single code uses "=" instead of an IN list, and either form
		// is appended three times, once per source table.
		if (list.size() != 1) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < list.size(); i++) {
				sb.append("?,");
			}

			// Swaps the trailing comma for a space, so 3 codes give "?,?, " closed later by ")".
			sb.replace(sb.lastIndexOf(","), sb.length(), " ");

			sWay = new StringBuilder(" AND A.C_DAI_CODE IN (").append(
					sb.toString()).append(")").toString();
		} else {
			sWay = " AND A.C_DAI_CODE = ?";
		}

		// 按当前日期与统计估值表的估值表日期进行分段统计
		sql = new StringBuilder(this.getBaseQuerySql())
		.append(
				",SUM(A.N_ORIG_MONEY * B.N_FUND_WAY ) AS ORIG_MONEY,"
						+ "SUM(A.N_PORT_MONEY * B.N_FUND_WAY) AS PORT_MONEY FROM ")
				.append("(")
				.append(this.getBaseQuerySql())
				.append(
						",A.N_ORIG_MONEY * A.N_WAY AS N_ORIG_MONEY,"
								+ "A.N_PORT_MONEY * A.N_WAY AS N_PORT_MONEY"
								+ " FROM T_D_AI_ACT_VAL A WHERE A.C_PORT_CODE = "
								+ "? AND A.C_PORT_CLS_CODE = ? AND A.D_CHK_ACC > ? AND A.D_CHK_ACC <= ? "
								+ "AND A.N_CHECK_STATE = 1 ")
								.append(sWay)

								.append(" UNION ALL ").append(this.getBaseQuerySql()).append(
										",A.N_ORIG_MONEY * A.N_WAY AS "
												+ "N_ORIG_MONEY,A.N_PORT_MONEY * A.N_WAY AS N_PORT_MONEY")
												.append(
														" FROM R_D_AI_ACT_VAL A WHERE A.C_PORT_CODE = ? "
																+ " AND A.C_PORT_CLS_CODE = ? AND A.D_CHK_ACC <= ?  ").append(sWay)

																.append(" UNION ALL ")
																.append(this.getBaseQuerySql())
																.append(",A.N_ORIG_MONEY,A.N_PORT_MONEY ").append(
																		" FROM T_D_AI_STOCK A WHERE substr(a.c_year_month, -2, 2) <> '00' "
																				+ "and A.C_PORT_CODE = ? AND A.C_PORT_CLS_CODE = ? AND A.D_STOCK = ? ")
																				.append(sWay)
																				.append(") A ")
																				.append(
																						" JOIN (SELECT   C_DAI_CODE, N_FUND_WAY FROM "
																								+ "T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE ")
																								.append(this.getGroupBySql())
																								.append(" ORDER BY A.C_PORT_CLS_CODE")


																								.toString();

		try {

			pst = this.getDbConn().prepareStatement(sql);

			// Bind order must follow placeholder order: port, class, two dates, the item codes;
			// then port, class, date, items; then port, class, stock date, items. With 3 items
			// that is 4+3+3+3+3+3 = 19 parameters, so reordering any SQL fragment requires
			// reordering these calls.
			pst.setString(1, this.port);
			pst.setString(2, clsPort);
			pst.setDate(3, YssFun.toSqlDate(statsStockDate));
			pst.setDate(4, YssFun.toSqlDate(statsDate));
			int index = 5;

			for (String item : list) {
				pst.setString(index++, item);
			}

			pst.setString(index++, this.port);
			pst.setString(index++, clsPort);
			pst.setDate(index++, YssFun.toSqlDate(statsDate));

			for (String item : list) {
				pst.setString(index++, item);
			}

			pst.setString(index++, this.port);
			pst.setString(index++, clsPort);
			pst.setDate(index++, YssFun.toSqlDate(statsStockDate));

			for (String item : list) {
				pst.setString(index++, item);
			}

			rs = pst.executeQuery();

			// The list is created on the first row, so a query with no rows returns null, not an
			// empty list.
			while (rs.next()) {
				if (resultList == null)
					resultList = new ArrayList<SyjzEntity>();

				SyjzEntity syjzPojo = new SyjzEntity();

				setEntity(rs, syjzPojo);

				// Rows whose original and portfolio amounts are both zero are dropped, so the
				// result holds only non-zero balances; if every row is zero the list stays empty
				// rather than null.
				if (syjzPojo.getOrigMoney() == 0 && syjzPojo.getPortMoney() == 0)
					continue;

				resultList.add(syjzPojo);
			}
		} catch (SQLException e) {
			logger.log("损益结转业务处理：统计一批核算项目的余额失败", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}

		return resultList;
	}

	/**
	 * Select and group-by column lists must stay identical in order and content; the outer query
	 * groups by the same columns it selects besides the sums.
	 */
	private String getBaseQuerySql() {
		String sql = "SELECT A.C_DTA_CODE, A.C_DV_ISSUE_MODE, A.C_DV_VAR_DUR, "
			+ "A.C_DV_INVEST_CLS, A.C_PORT_CLS_CODE, A.C_DAI_CODE, A.C_CA_CODE, "
			+ "A.C_SEC_CODE, A.C_FEE_CODE, A.C_NET_CODE, A.C_MKT_CODE, A.C_SEC_VAR_CODE, "
			+ "A.C_DV_ACC_TYPE, A.C_DV_FEE_TYPE ,A.C_DS_CODE, A.C_TD_CHAN_CODE , A.C_DC_CODE ";

		return sql;
	}

	private String getGroupBySql() {
		String sql = "GROUP BY A.C_DTA_CODE, A.C_DV_ISSUE_MODE, "
			+ "A.C_DV_VAR_DUR, A.C_DV_INVEST_CLS, A.C_PORT_CLS_CODE, A.C_DAI_CODE, A.C_CA_CODE, A.C_SEC_CODE, "
			+ "A.C_FEE_CODE, A.C_NET_CODE, A.C_MKT_CODE, A.C_SEC_VAR_CODE, A.C_DV_ACC_TYPE, A.C_DV_FEE_TYPE ,A.C_DS_CODE, A.C_TD_CHAN_CODE , A.C_DC_CODE ";

		return sql;
	}

	/**
	 * 计算分级基金中各个分级组合指定核算项目统计结果之和
	 * 
	 * @param actItems
	 *            核算项目
	 * @param markDate
	 *            统计的日期
	 * @param isAmount
	 *            为 true 时统计数量，否则统计金额
	 * @throws SQLException
	 * @throws YssException
	 */
	private HashMap<String, Double> calcEveryClsPortSumItems(
			List<String> actItems, Date markDate, boolean isAmount)
			throws YssException, SQLException {

		LinkedHashMap<String, Double> sumItems = null;

		// Null or empty items or a null date give null, the same as when the query finds no rows.
		if (actItems == null || actItems.isEmpty() || markDate == null)
			return null;

		StringBuffer buff = new StringBuffer();

		for (String item : actItems) {
			buff.append("?,");
		}

		buff.replace(buff.lastIndexOf(","), buff.length(), VocabularyConsts.Blank);
		buff.insert(0, "(");
		buff.append(")");

		String inClause = buff.toString();
		// Only when both flags are true are rows with SYJZ_JZSY removed, and only from the
		// T_D_AI_ACT_VAL branch; the other two branches still include them.
		String addClause = (this.flagStats && this.flagStatsJZSY)?" AND A.C_DVA_ITEM_CODE NOT IN ('SYJZ_JZSY') ":"";

		Date stockDate = AdmStockStats.getLastStockDate(this.getDbConn(),
				this.port, markDate);

		// With no earlier stock date a fallback date is used so both date parameters are always
		// bound.
		if (stockDate == null)
			stockDate = AdmStockStats.getStockDateWhenNoStock(this.port,
					markDate);

		PreparedStatement pst = null;
		ResultSet rs = null;

		try {
			String sql = new StringBuilder(
					" SELECT C_PORT_CLS_CODE,SUM(A.N_PORT_MONEY) AS "
							+ "MONEY,SUM(A.N_AMOUNT) AS AMOUNT FROM (SELECT A.C_PORT_CLS_CODE,"
							+ " A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY AS N_PORT_MONEY ,A.N_AMOUNT * A.N_WAY * B.N_FUND_WAY AS N_AMOUNT FROM"
							+ " T_D_AI_ACT_VAL A,T_S_DAI_ITEM B  WHERE A.C_DAI_CODE = B.C_DAI_CODE"
							+ " AND    C_PORT_CODE = ? AND C_PORT_CLS_CODE != ' '"
							+ " AND N_CHECK_STATE = 1 AND A.C_DAI_CODE IN ")
					.append(inClause)
					.append(addClause)
					.append(" AND D_CHK_ACC > ?")
					.append(" AND D_CHK_ACC <= ?")

					.append(" UNION ALL")
					.append(
							" SELECT A.C_PORT_CLS_CODE, A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY "
									+ " AS N_PORT_MONEY ,A.N_AMOUNT * A.N_WAY * B.N_FUND_WAY AS N_AMOUNT")
					.append(
							" FROM R_D_AI_ACT_VAL A ,T_S_DAI_ITEM B ")
					.append(
							" WHERE A.C_DAI_CODE = B.C_DAI_CODE").append(
									" AND A.D_CHK_ACC <= ? AND A.C_PORT_CLS_CODE != ' '")
									.append(" AND A.C_DAI_CODE IN ").append(inClause)
									.append(
											" UNION ALL")
											.append(
													" SELECT A.C_PORT_CLS_CODE, A.N_PORT_MONEY * B.N_FUND_WAY,A.N_AMOUNT * B.N_FUND_WAY  ")
													.append(
															" FROM T_D_AI_STOCK A,T_S_DAI_ITEM B ")
															.append(
																	" WHERE substr(a.c_year_month, -2, 2) <> '00' and A.C_DAI_CODE = B.C_DAI_CODE").append(
																			" AND C_PORT_CODE = ?")
																			.append(
																					" AND C_PORT_CLS_CODE != ' '")
																					.append(" AND A.C_DAI_CODE IN ")
																					.append(inClause).append(
																							" AND D_STOCK = ? ").append(
																									"\t) A ").append(
																											" GROUP BY C_PORT_CLS_CODE\tORDER BY C_PORT_CLS_CODE")
																											.toString();

			pst = this.getDbConn().prepareStatement(sql);

			// 参数顺序与 SQL 中各占位符的出现顺序一致
			int index = 1;
			// Unlike statsActItems, the port is bound only in the first and third branches; the
			// R_D_AI_ACT_VAL branch takes only its date and the item codes.
			pst.setString(index++, this.port);
			for (String item : actItems) {
				pst.setString(index++, item);
			}
			pst.setDate(index++, YssFun.toSqlDate(stockDate));
			pst.setDate(index++, YssFun.toSqlDate(markDate));

			pst.setDate(index++, YssFun.toSqlDate(markDate));
			for (String item : actItems) {
				pst.setString(index++, item);
			}

			pst.setString(index++, this.port);
			for (String item : actItems) {
				pst.setString(index++, item);
			}
			pst.setDate(index++, YssFun.toSqlDate(stockDate));

			rs = pst.executeQuery();

			while (rs.next()) {
				if (sumItems == null)
					sumItems = new LinkedHashMap<String, Double>();

				// One map serves both modes: isAmount picks AMOUNT, otherwise MONEY, keyed by
				// class code in ascending order.
				if (!isAmount) {
					sumItems.put(rs.getString("C_PORT_CLS_CODE"), rs
							.getDouble("MONEY"));
				} else {
					sumItems.put(rs.getString("C_PORT_CLS_CODE"), rs
							.getDouble("AMOUNT"));
				}
			}

		} catch (SQLException e) {
			logger.log("损益结转业务处理：计算分级基金中各个分级组合指定核算项目临时库存统计之和失败", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}

		return sumItems;
	}

	/**
	 * 计算分级基金中各个分级的占比
	 * 通过各个分级所采用的算法，来计算各个分级所占有的比例。
	 * 
	 * @param markDate
	 * @return
	 * @throws Exception
	 */
	public LinkedHashMap<String, Double> calcClsPortProportion_Algorithm(
			Date markDate) throws Exception {

		LinkedHashMap<String, Double> sumItems = new LinkedHashMap<String, Double>();
		PreparedStatement pst = null;
		ResultSet rs = null;

		Double proportion = 0.0;
		StringBuffer buf = new StringBuffer();
		HashMap<String, Object> map = new HashMap<String, Object>();
		double fqNav = 0;
		String algoCode = null;
		HashMap<String, Double> algoResultMap = null;

		try {
			// Parameters are loaded lazily; SV_ZB_FQJZ_001 names the algorithm giving the fund's
			// current net value, passed to every share algorithm as fqNav, and fqNav stays 0 when
			// no algorithm is set.
			if (this.actParams == null)
				this.actParams = new AdmPortActParams(this.port, this.accDate);

			if (this.actParams.actSummaryParams == null) {
				actParams.setDbConn(this.getDbConn());
				actParams.initActParams();
			}

			algoCode = this.actParams.actSummaryParams.
				get("SV_ZB_FQJZ_001");

			if (algoCode != null && YssFun.trim(algoCode).length() > 0) {
				map.put("portCode", this.port);
				map.put("actDate", YssFun.toSqlDate(this.accDate));
				map.put("actDaiCode", "YYFY");
				map.put("way", -1);
				map.put("startDate", YssFun.toSqlDate(this.accDate));
				map.put("endDate", YssFun.toSqlDate(this.accDate));

				IJythonFactoryWrap factory = (IJythonFactoryWrap) YssServiceFactory.
					getInstance().createService(IJythonFactoryWrap.class);
				// 用算法计算分级基金的当前净值
				fqNav = factory.executeAlgo(algoCode, map, this.getDbConn());
			}

			// The map is reused, so it is cleared between calls to keep earlier keys out of later
			// algorithm inputs.
			map.clear();

			/**
			 * 所有分级组合采用同一个算法时，只通过算法运算一次，
			 * 然后将算出来的结果分别返回给各个分级组合使用
			 */
			boolean flag = false;
			// If every class shares one algorithm, it runs once with the whole port and the
			// returned map is handed out by class code.
			algoCode = this.isSameAlgoCode(markDate);
			if (algoCode != null && YssFun.trim(algoCode).length() > 0) {
				map.put("portCls", this.port);// 通过分级组合采用的算法，来查询其占有的占比。
				map.put("dataType", "0");
				map.put("c_HDAY_CODE", ActUtil.getPort(port).getC_HDAY_CODE());
				map.put("sum", srMinusZc);
				map.put("fqNav", fqNav);
				map.put("portCode4Grade", this.getPort4Grade());
				map.put("portCode", this.port);
				map.put("jzDaiCode",this.jzDaiCode);
				map.put("actDate", this.accDate);

				IJythonFactoryWrap factory = (IJythonFactoryWrap) YssServiceFactory.
					getInstance().createService(IJythonFactoryWrap.class);
				
				Object algoResult = factory.enhancedPerform(algoCode, map, this.getDbConn());
				algoResultMap = JythonTypeProcess.toMapString_Double(algoResult);
				if (algoResultMap != null) {
					flag = true;
				}
			}

			map.clear();

			buf.append(" SELECT  distinct * from (SELECT A.C_PORT_CLS_CODE, A.C_INC_DIS,")
				.append(" A.C_ALGO_CODE,A.C_DV_PORT_CLS_LEVEL,A.C_DV_NETTING,nvl(B.C_HDAY_CODE,' ') as C_HDAY_CODE ")
				.append(" FROM T_P_AA_PORT_CLS A left join (select * from V_P_AB_INVE_FEE")
				.append(
				" where n_check_state = 1) B on A.C_PORT_CODE = B.C_PORT_CODE")
				.append(
				" WHERE A.C_PORT_CODE = ?  AND A.N_CHECK_STATE = 1")
				.append(" and ? between a.d_to_list " +
						"and a.d_off_list) ORDER BY C_DV_NETTING ");

			pst = this.getDbConn().prepareStatement(buf.toString());
			pst.setString(1, this.port);
			pst.setDate(2, YssFun.toSqlDate(this.accDate));

			rs = pst.executeQuery();
			// In the shared-algorithm path each class gets algoResultMap's value as-is, which can
			// be null when the map lacks that class; no Math.abs is applied here.
			if (flag) {
				while (rs.next()) {
					String portClsCode = rs
					.getString("C_PORT_CLS_CODE");
					sumItems.put(portClsCode, algoResultMap.get(portClsCode));
				}
				return sumItems;
			}
			while (rs.next()) {
				String eachAlgoCode = rs
				.getString("C_ALGO_CODE");

				// algoCode here is the shared code, which is null whenever classes differ, so in
				// this loop every class gets 0.0 and the per-class algorithm branch only runs if
				// the shared result map was null.
				if (StringUtil.IsNullOrEmpty(algoCode)
						|| YssFun.trim(eachAlgoCode).length() == 0) {
					proportion = 0.0;
					sumItems.put(rs
							.getString("C_PORT_CLS_CODE"),
							Math.abs(proportion));
				} else {
					map.put("portCls", rs
						.getString("C_PORT_CLS_CODE"));// 通过分级组合采用的算法，来查询其占有的占比。
					map.put("dataType", "0");
					map.put("c_HDAY_CODE", rs.getString("c_HDAY_CODE"));
					map.put("fqNav", fqNav);
					map.put("sum", this.srMinusZc);
					/**
					 * portCode:组合代码; actDate:估值业务时的估值日期
					 */
					map.put("portCode", this.port); 
					map.put("actDate", this.accDate);
					map.put("portCode4Grade", rs.getString("C_PORT_CLS_CODE"));
					
					IJythonFactoryWrap factory = (IJythonFactoryWrap) YssServiceFactory.
						getInstance().createService(IJythonFactoryWrap.class);
					proportion = factory.executeAlgo(eachAlgoCode, map,
							this.getDbConn());

					// Shares are stored as absolute values, so a negative algorithm result becomes
					// positive.
					sumItems
							.put(
									rs
											.getString("C_PORT_CLS_CODE"),
									Math.abs(proportion));
				}
			}

		} catch (Exception e) {
			logger.log("损益结转业务处理：计算分级产品各分级组合占比失败", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return sumItems;
	}

	/**
	 * 判断所有分级组合采用的是否是同一个算法
	 * 
	 * @return 算法编码，或者null
	 * @throws SQLException
	 *             查询数据库失败后抛出
	 */
	private String isSameAlgoCode(Date markDate) throws SQLException {
		String algoCode = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buf = new StringBuffer();
		try {
			buf.append(" SELECT  C_ALGO_CODE, COUNT (*) NUM FROM  ( ");
			buf.append(" SELECT A.C_ALGO_CODE")
				.append(" FROM T_P_AA_PORT_CLS A ")
				.append(" LEFT JOIN (SELECT * FROM V_P_AB_INVE_FEE")
				.append(" WHERE N_CHECK_STATE = 1) B ON A.C_PORT_CODE = B.C_PORT_CODE")
				.append(" WHERE A.C_PORT_CODE = ?  AND A.N_CHECK_STATE = 1 AND ? BETWEEN A.D_TO_LIST AND A.D_OFF_LIST")
				.append(" GROUP BY A.C_ALGO_CODE)  ")
				.append(" GROUP BY C_ALGO_CODE  ");
			pst = this.getDbConn().prepareStatement(buf.toString());
			pst.setString(1, this.port);
			pst.setDate(2, YssFun.toSqlDate(this.accDate));
			rs = pst.executeQuery();
			// Only the first row is read: NUM is the count of rows per algorithm after the inner
			// grouping, so a value of 1 returns that row's code and anything else returns null.
			if (rs.next()) {
				// 查询所有分级组合后进行算法分组，如果分组后的条数为1，
				// 说明这些分级组合采用的都是同一个算法，否则说明这些分级采用的不是同一个算法
				algoCode = (rs.getInt("NUM") == 1 ? rs
						.getString("C_ALGO_CODE") : null);
			}
		} catch (SQLException e) {
			logger.log("损益结转业务处理：判断所有分级组合采用的是否是同一个算法收益分配公式失败", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return algoCode;
	}

	@Override
	public void setEntity(ResultSet rs, BaseEntity pojo) {

		if (rs == null || pojo == null)
			return;

		// The cast assumes pojo is a SyjzEntity; another BaseEntity type throws
		// ClassCastException.
		SyjzEntity syjzPojo = (SyjzEntity) pojo;

		try {
			syjzPojo.setID("0");
			syjzPojo.setPortCode(this.port);
			syjzPojo.setAccDate(this.accDate);
			syjzPojo.setAccType(this.businessElement.getAccountType().value());
			syjzPojo.setTradeAttribute(rs.getString("C_DTA_CODE"));
			syjzPojo.setIssueMode(rs.getString("C_DV_ISSUE_MODE"));
			syjzPojo.setVarDur(rs.getString("C_DV_VAR_DUR"));
			syjzPojo.setInvestClass(rs.getString("C_DV_INVEST_CLS"));
			syjzPojo.setClassPort(rs.getString("C_PORT_CLS_CODE"));
			syjzPojo.setActItem(rs.getString("C_DAI_CODE"));
			syjzPojo.setCashAccount(rs.getString("C_CA_CODE"));
			syjzPojo.setSecCode(rs.getString("C_SEC_CODE"));
			syjzPojo.setFeeCode(rs.getString("C_FEE_CODE"));
			syjzPojo.setNetCode(rs.getString("C_NET_CODE"));
			syjzPojo.setMarket(rs.getString("C_MKT_CODE"));
			syjzPojo.setSecVariety(rs.getString("C_SEC_VAR_CODE"));
			syjzPojo.setCaType(rs.getString("C_DV_ACC_TYPE"));
			syjzPojo.setFeeType(rs.getString("C_DV_FEE_TYPE"));
			syjzPojo.setSellMode(rs.getString("C_DS_CODE"));
			syjzPojo.setTradeChannel(rs.getString("C_TD_CHAN_CODE"));
			syjzPojo.setCury(rs.getString("C_DC_CODE"));
			syjzPojo.setOrigMoney(rs.getDouble("ORIG_MONEY"));
			syjzPojo.setPortMoney(rs.getDouble("PORT_MONEY"));
		} catch (SQLException e) {
			logger.log("损益结转业务处理：解析结果集转换为对象失败", e);
		}
	}
		
	/**
	 * 将生成的分录存入到数据库中
	 * 
	 * @param pojos
	 * @throws Exception
	 */
	private void saveData(List<SyjzEntity> pojos) throws Exception {
		List<BaseEntity> list = new ArrayList<BaseEntity>();

		if (pojos != null) {
			for (SyjzEntity onePojo : pojos) {
				// Entries are saved one at a time through a reused one-element list; each call
				// passes its own entry's account item from its result bean.
				list.clear();

				list.add(onePojo);

				ActSave.saveActData(this.getDbConn(), list, ((SingleActResultBean) onePojo.getActResult()).getAccountItem(), this.accDate, this.actParams.actLevel, this.actKmConfigList);
			}
		}
	}

}
