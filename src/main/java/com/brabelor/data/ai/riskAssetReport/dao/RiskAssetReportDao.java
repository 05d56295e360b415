/*
 * Builds and reads the daily uncertain-asset risk report stored in T_R_RISKASSET_REPORT for a set
 * of portfolios, in a MAIN or DETAIL variant chosen from the function code. generateData is the
 * writer: inside one transaction it deletes that day's rows for the portfolios and loads
 * previous-day portfolio market values. For each portfolio it then pulls market prices and
 * security holdings, classifies each holding and computes a risk value, and finally batch-inserts
 * every row and commits. Holdings and prices are matched through slash-separated keys built by
 * getSecStock and the two buildUniqueKey overloads, so those formats must stay aligned.
 * queryByConditionPage and queryByConditionCount read stored rows back with SQL from
 * RiskAssetReportSqlBuilder, binding parameters by position.
 */
package com.brabelor.data.ai.riskAssetReport.dao;

import com.brabelor.data.ai.riskAssetReport.pojo.RiskAssetReport;
import com.brabelor.data.ai.riskAssetReport.pojo.RiskAssetReportPara;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.valuePara.mp.AdmValueMP;
import com.brabelor.dayf.act.valuePara.mp.MarketPricePojo;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.dayf.actProvider.actParams.SecMpHandler;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.framework.api.busoperservice.ILogger;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.service.DataProcServiceFactroy;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.framework.util.PojoUtils;

import java.beans.PropertyDescriptor;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * <p>
 * Title: RiskAssetReportDao DAO类
 * </p>
 * <p>
 * Description: 多基金不确定性资产风险监控表 DAO类
 * </p>
 */
public class RiskAssetReportDao extends GeneralDao {

	/**
	 * Typed view of the builder passed to the constructor; most report SQL comes from it, except
	 * the parameter lookup, the delete and the insert, which are written inline.
	 */
	private RiskAssetReportSqlBuilder riskAssetReportSqlBuilder = null;

	/**
	 * Progress logger service; generateData writes a BEN_RECORD for a portfolio through it when
	 * work starts and again once the outcome is set.
	 */
	private ILogger sender = null;

	public RiskAssetReportDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		// The cast requires the builder to be a RiskAssetReportSqlBuilder; any other SQLBuilder
		// makes construction fail with ClassCastException.
		riskAssetReportSqlBuilder = (RiskAssetReportSqlBuilder) sqlBuilder;
		sender = (ILogger) DataProcServiceFactroy.getInstance().createService(ILogger.class);
	}

	/**
	 * 按query条件进行全表查询，返回全部符合条件的数据
	 */
	@Override
	public List<BasePojo> queryByConditionPage(HashMap<String, Object> paraMap, PageInation page, Class<?> clazz) {
		// Comma-joined portfolio codes, passed whole to sqlOverLongCondition, which binds them as
		// one SQL array parameter.
		String portcode = (String) paraMap.get("ARRAY_C_PORT_CODE"); // 组合代码
		String beginDate = (String) paraMap.get("D_BEGIN"); // 开始日期
		// Only the function code "riskAssetReport" selects MAIN; any other value, including a
		// missing one, falls through to DETAIL.
		String reportType = ("riskAssetReport".equals(paraMap.get("C_FUN_CODE"))) ? "MAIN" : "DETAIL"; // 报表类型
		List<BasePojo> pojoList = new ArrayList<BasePojo>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		ResultSetTools rsTools = null;
		try {
			conn = loadNewConnection();
			rsTools = new ResultSetTools(dbNameResolver, sqlbuilder);
			// The SQL text differs by report type, so the placeholders bound below must match what
			// the builder returns for that type: five for MAIN, seven for DETAIL.
			sql = riskAssetReportSqlBuilder.getQueryConditionSql(reportType);
			pstmt = conn.prepareStatement(sql);
			if("MAIN".equals(reportType)){ // 主报表
				// 1.报表日期；2.组合代码；3~5.报表类型
				pstmt.setDate(1, YssFun.toSqlDate(YssFun.formatDate(beginDate)));
				pstmt.setArray(2, OraDbTool.newInstance().sqlOverLongCondition(portcode, conn));
				pstmt.setString(3, reportType);
				pstmt.setString(4, reportType);
				pstmt.setString(5, reportType);
			}else if("DETAIL".equals(reportType)){ // 明细表
				// 1.报表日期；2.组合代码；3~5.报表类型
				pstmt.setDate(1, YssFun.toSqlDate(YssFun.formatDate(beginDate)));
				pstmt.setArray(2, OraDbTool.newInstance().sqlOverLongCondition(portcode, conn));
				pstmt.setString(3, reportType);
				pstmt.setString(4, reportType);
				pstmt.setString(5, reportType);
				// 6.报表日期；7.组合代码
				pstmt.setDate(6, YssFun.toSqlDate(YssFun.formatDate(beginDate)));
				pstmt.setArray(7, OraDbTool.newInstance().sqlOverLongCondition(portcode, conn));
			}			
			rs = pstmt.executeQuery();
			// 反射
			BasePojo pojo = (BasePojo) clazz.newInstance();
			PropertyDescriptor[] props = PojoUtils.getPropertyDescriptors(pojo);
			while (rs.next()) {
				BasePojo t = setResultSet(rsTools, rs, clazz, props);
				// getConvertKey runs on each mapped row, with the same descriptors, before the row
				// is collected.
				getConvertKey(props, t);
				pojoList.add(t);
			}
			return pojoList;
		} catch (Exception ex) {
			logger.log("多基金不确定性资产风险监控表：查询数据失败", ex);
			// Any failure, including a date that fails to parse, is logged and rethrown as
			// DataAccessException; finally closes the result set, then the statement, then
			// releases the connection on both paths.
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}

	/**
	 * 按query条件进行全表查询，返回符合条件的数据的数量
	 */
	@Override
	public int queryByConditionCount(HashMap<String, Object> paraMap) {
		// Null or empty parameters short-circuit to a count of 0 without touching the database.
		if(paraMap == null || paraMap.size() == 0){ // 数据校验
			return 0;
		}
		String portcode = (String) paraMap.get("ARRAY_C_PORT_CODE"); // 组合代码
		String beginDate = (String) paraMap.get("D_BEGIN"); // 开始日期
		String reportType = ("riskAssetReport".equals(paraMap.get("C_FUN_CODE"))) ? "MAIN" : "DETAIL";
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		int recCount = 0;

		try {
			conn = loadNewConnection();
			// Unlike the page query, the count SQL binds only the date and the portfolio array for
			// either report type, so its placeholders differ from getQueryConditionSql.
			sql = riskAssetReportSqlBuilder.getQueryConditionCountSql(reportType);
			pstmt = conn.prepareStatement(sql);

			// 参数赋值：1.报表日期；2.组合代码
			pstmt.setDate(1, YssFun.toSqlDate(YssFun.formatDate(beginDate)));
			pstmt.setArray(2, OraDbTool.newInstance().sqlOverLongCondition(portcode, conn));

			rs = pstmt.executeQuery();
			// If the count SQL returned several rows, the last row's first column would win; with
			// a single aggregate row this is just that count.
			while (rs.next()) {
				recCount = rs.getInt(1);
			}
			return recCount;
		} catch (Exception ex) {
			logger.log("多基金不确定性资产风险监控表：查询数据失败", ex);
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}

	/**
	 * 生成多基金不确定性资产风险监控表
	 * 
	 * @param paraMap request请求报表数据
	 * @param execOperCode 操作代码
	 */
	public void generateData(HashMap<String, String> paraMap, String execOperCode) {
		// Null parameters make generation a no-op; a missing ARRAY_C_PORT_CODE key instead throws
		// inside the try and surfaces as DataAccessException.
		if (paraMap == null) {
			return;
		}
		Connection conn = null;
		BEN_RECORD ben_Record = null;
		try {
			// 数据校验
			String[] ports = paraMap.get("ARRAY_C_PORT_CODE").split(",");
			Date checkDate = YssFun.toDate(paraMap.get("D_BEGIN")); // 开始日期：取出输入日期
			// 报表类型
			String reportType = "riskAssetReport".equals(paraMap.get("C_FUN_CODE")) ? "MAIN" : "DETAIL";
			// split drops trailing empty strings, so a value made only of commas gives zero ports
			// and returns here before any connection is opened; an empty string still yields one
			// empty code.
			if (ports.length == 0) {
				return;
			}

			// 新建连接
			conn = loadNewConnection();
			// With autocommit off, the delete, every insert and the final commit form one
			// transaction; an exception skips the commit and goes straight to releaseConnection.
			conn.setAutoCommit(false);
			// 开始删除
			deleteHistoryData(ports, checkDate, reportType, conn);

			// 前一日组合市值
			HashMap<String, Double> portMvMap = getPortMvStock(ports, checkDate, conn);
			// Holds the current portfolio's rows keyed by the full six-part holding key; it is
			// cleared after those rows are copied into resultList.
			HashMap<String, RiskAssetReport> resultMap = new HashMap<String, RiskAssetReport>(); // 单个组合的结果
			List<RiskAssetReport> resultList = new ArrayList<RiskAssetReport>(); // 整个循环过程的保存结果
			RiskAssetReportPara riskAssetReportPara = null; // 报表参数（RA_BHLX）
			AdmPortActParams actParams = null;

			// For each portfolio the outcome is one of: skipped with no row (ASS_ prefix, null
			// price list, or no holdings), one placeholder row, or one row per qualifying holding.
			for (int i = 0; i < ports.length; i++) {
				// The RA_BHLX option is read again for every portfolio, although its value depends
				// only on reportType.
				riskAssetReportPara = getRiskAssetReportPara(conn, reportType);; // 报表参数（RA_BHLX）
				String portCode = ports[i]; // 组合代码
				// 跳过以ASS_开头的组合
				if(portCode!=null&&portCode.startsWith("ASS_")){
					// These portfolios were still included in the delete and the market-value
					// query above, but get neither a log record nor a new row.
					continue;
				}
				// A fresh BEN_RECORD per portfolio is written once here at start and again after
				// its outcome is set.
				ben_Record = new BEN_RECORD();
				ben_Record.setC_User_Code(ContextFactory.getContext().getUserCode());
				ben_Record.init(portCode, "", checkDate);
				ben_Record.BeginLog(); // [开始时间]
				sender.write(execOperCode, ben_Record);

				// A portfolio absent from the previous-day value map gets a failed log entry and a
				// placeholder row instead of risk rows.
				if(portMvMap != null && portMvMap.get(portCode) == null){ // 无该组合前一日市值
					// The end status is set only while the record is still in the Doing state.
					if (ben_Record.getC_Doing_Type() == BEN_RECORD.DoingType.Doing) {
						ben_Record.EndLog_Fail("前一日无估值表！"); // [失败]+ [前一日无估值表]
					}
					sender.write(execOperCode, ben_Record);

					RiskAssetReport emputyRecord = generateEmputyRecord(portCode, checkDate, reportType, "前一日无估值表");
					resultList.add(emputyRecord);
					
					continue;
				}  
				// Portfolio parameters and the price loader share the transaction connection, so
				// they run on the same connection as the uncommitted delete above.
				actParams = new AdmPortActParams(portCode, checkDate); // 获取组合参数
				actParams.setDbConn(conn); // 设置连接
				AdmValueMP admValueMP = new AdmValueMP(); // 取行情
				admValueMP.setDbConn(conn); // 设置连接
				admValueMP.setAccDate(checkDate); // 设置业务日期
				// Prices are keyed by buildUniqueKey(MarketPricePojo), a five-part key without the
				// DTA code, so they can be matched from the six-part holding keys below.
				List<MarketPricePojo> secList = admValueMP.valueMPOperForRiskAssetReport(portCode, checkDate, actParams.getActSummaryParams());
				HashMap<String, MarketPricePojo> secMarketPriceMap = new HashMap<String, MarketPricePojo>();
				// A null price list skips the portfolio with no end log and no placeholder row; an
				// empty list still proceeds, and then only the restricted-stock branch can produce
				// rows, because the other two need a price entry.
				if (secList != null) { // 行情
					for (int j = 0; secList != null && j < secList.size(); j++) {
						secMarketPriceMap.put(buildUniqueKey(secList.get(j)), secList.get(j));
					}
					HashMap<String, ArithResult> secStockMap = getSecStock(portCode, checkDate, conn); // 证券持仓
					// Having prices but no holdings also skips the portfolio without logging an
					// outcome or adding a row.
					if (secStockMap == null || secStockMap.size() == 0) { // 无证券持仓
						continue;
					}
					// Risk value of the holding currently being classified; it is reset to 0 after
					// each record.
					double fxPortMoney = 0; // 风险资产市值
					StringBuffer yslxSecCodeBuffer = new StringBuffer(); // 可算收益率的证券代码
					HashMap<String, Double> yslxSecCodeMap = new HashMap<String, Double>(); // 可算收益率的证券代码 配合 风险资产市值
					// Each key is "sec/investCls/issueMode/dta/variety/market" as built by
					// getSecStock, so split yields six parts; a code containing "/" would shift
					// them.
					for (String secConds : secStockMap.keySet()) {
						String[] conds = secConds.split("/");
						String secCode = conds[0];
						String investCls = conds[1];
						String issueMode = conds[2];
						String dtaCode = conds[3];
						String secVarCode = conds[4];
						String mktCode = conds[5];
						// Drops the DTA part so the key matches the price map; for example
						// "S1/IC/IM/D1/GP01/XSHG" becomes "S1/IC/IM/GP01/XSHG".
						String secKey = buildUniqueKey(conds);
						RiskAssetReport record = null;
						// ****************************************************************************************
						if (secVarCode.startsWith("GP") && ("XSHE".equals(mktCode) || "XSHG".equals(mktCode)
								|| "HKCG".equals(mktCode) || "HKCS".equals(mktCode)) &&!TradeMarksConsts.WSS_WX_FGK.equals(issueMode)
								&&!TradeMarksConsts.WSS_WX_FGKXS.equals(issueMode)
								&&!TradeMarksConsts.WSS_WX_LG.equals(issueMode)
								&&!TradeMarksConsts.WSS_WS_DZSX.equals(issueMode)
								&&secMarketPriceMap.get(secKey) != null
								&&secMarketPriceMap.get(secKey).getSuspension().contains("停牌交易")) { // 1.股票（XSHE、XSHG、HKCG、HKCS）；2.非非公开发行；3.非限售股；4.非大宗交易；5.行情停牌
							// Branch 1 is a suspended stock on one of the four listed markets
							// whose issue mode is none of the four restricted constants. If the
							// valuation price is 0, the book market value is used; otherwise
							// amount times market price if that is nonzero, else amount times
							// valuation price. For example, 1000 shares at a market price of 12.5
							// give 12500.
							double secMpPrice = SecMpHandler.getInstance().getSecValueMP(conn, portCode, secCode, checkDate, investCls, issueMode);
							if(secMpPrice == 0){ // 1.无估值价格：取持仓市值
								fxPortMoney = secStockMap.get(secConds).getPortMoney();
							}else if(secMarketPriceMap.get(secKey).getPrice() != 0){ // 2.行情价格不为0
								// 数量 * 行情
								fxPortMoney = YssD.mul(Double.parseDouble(secStockMap.get(secConds).getAmount().toString()), secMarketPriceMap.get(secKey).getPrice());
							}else{ // 3.数量 * 估值价格
								fxPortMoney = YssD.mul(Double.parseDouble(secStockMap.get(secConds).getAmount().toString()), secMpPrice);
							}
							// 每一个证券只记一行
							record = new RiskAssetReport();
							record.setC_PORT_CODE(portCode); // 组合代码
							record.setD_TRADE(checkDate); // 日期
							record.setC_SEC_CODE(secCode); // 证券代码
							record.setC_MKT_CODE(mktCode); // 市场
							record.setC_SEC_VAR_CODE(secVarCode); // 证券品种
							record.setC_DTA_CODE(dtaCode);
							record.setC_DV_INVEST_CLS(investCls); // 投资品种
							record.setC_DV_ISSUE_MODE(issueMode);
							record.setN_RISK_PORT_MONEY(fxPortMoney); // 风险资产市值
							record.setN_PORT_MONEY(portMvMap.get(portCode)); // 组合市值（前一日组合市值）
							record.setC_DV_REPORT_TYPE(reportType); // 报表类型
							record.setC_DESC("已生成");
						}  // ****************************************************************************************
						else if (secVarCode.startsWith("GP") && ("XSHE".equals(mktCode) || "XSHG".equals(mktCode)
								|| "HKCG".equals(mktCode) || "HKCS".equals(mktCode)) &&
								(TradeMarksConsts.WSS_WX_FGK.equals(issueMode)
										||TradeMarksConsts.WSS_WX_FGKXS.equals(issueMode)
										||TradeMarksConsts.WSS_WX_LG.equals(issueMode)
										||TradeMarksConsts.WSS_WS_DZSX.equals(issueMode))) { // 1.股票（XSHE、XSHG、HKCG、HKCS） 2.为非公开发行或限售股或大宗交易
							// Branch 2 covers stocks on the same markets whose issue mode is one
							// of the four restricted constants, suspended or not. The priority is
							// reversed: amount times valuation price first, then amount times
							// market price when a price row exists and is nonzero, else the book
							// market value.
							double secMpPrice = SecMpHandler.getInstance().getSecValueMP(conn, portCode, secCode, checkDate, investCls, issueMode);
							if(secMpPrice != 0){ // 1.有估值价格：数量 * 估值价格
								fxPortMoney = YssD.mul(Double.parseDouble(secStockMap.get(secConds).getAmount().toString()), secMpPrice);
							}else if(secMarketPriceMap.get(secKey) != null && secMarketPriceMap.get(secKey).getPrice() != 0) { // 2.行情价格不为0
								// 数量 * 行情
								fxPortMoney = YssD.mul(Double.parseDouble(secStockMap.get(secConds).getAmount().toString()), secMarketPriceMap.get(secKey).getPrice());
							}else{ // 3.无估值价格 & 无市价
								fxPortMoney = secStockMap.get(secConds).getPortMoney();
							}
							// 每一个证券只记一行
							record = new RiskAssetReport();
							record.setC_PORT_CODE(portCode); // 组合代码
							record.setD_TRADE(checkDate); // 日期
							record.setC_SEC_CODE(secCode); // 证券代码
							record.setC_MKT_CODE(mktCode); // 市场
							record.setC_SEC_VAR_CODE(secVarCode); // 证券品种
							record.setC_DTA_CODE(dtaCode);
							record.setC_DV_INVEST_CLS(investCls); // 投资品种
							record.setC_DV_ISSUE_MODE(issueMode);
							record.setN_RISK_PORT_MONEY(fxPortMoney); // 风险资产市值
							record.setN_PORT_MONEY(portMvMap.get(portCode)); // 组合市值（前一日组合市值）
							record.setC_DV_REPORT_TYPE(reportType); // 报表类型
							record.setC_DESC("已生成");
						}  // ****************************************************************************************
						else if ((secVarCode.startsWith("ZQ_KZZ") || secVarCode.startsWith("ZQ_KJHZ")) 
									&& ("XSHE".equals(mktCode) || "XSHG".equals(mktCode)) &&secMarketPriceMap.get(secKey) != null
									&& secMarketPriceMap.get(secKey).getSuspension().contains("停牌交易")) { // 上海、深圳可转债、可交换债（行情停牌）
							// Branch 3 is a suspended convertible or exchangeable bond on XSHE or
							// XSHG. It takes the book value, and its key is remembered and its
							// code added to the comma list for the optional previous-day addition
							// after this loop.
							fxPortMoney = secStockMap.get(secConds).getPortMoney(); // 账上本币市值
							yslxSecCodeBuffer.append(secCode).append(",");
							yslxSecCodeMap.put(secConds, 0.0);
							// 每一个证券只记一行
							record = new RiskAssetReport();
							record.setC_PORT_CODE(portCode); // 组合代码
							record.setD_TRADE(checkDate); // 日期
							record.setC_SEC_CODE(secCode); // 证券代码
							record.setC_MKT_CODE(mktCode); // 市场
							record.setC_SEC_VAR_CODE(secVarCode); // 证券品种
							record.setC_DTA_CODE(dtaCode);
							record.setC_DV_INVEST_CLS(investCls); // 投资品种
							record.setC_DV_ISSUE_MODE(issueMode);
							record.setN_RISK_PORT_MONEY(fxPortMoney); // 风险资产市值
							record.setN_PORT_MONEY(portMvMap.get(portCode)); // 组合市值（前一日组合市值）
							record.setC_DV_REPORT_TYPE(reportType); // 报表类型
							record.setC_DESC("已生成");
						}
						// Holdings that match none of the three branches are not risk assets and
						// produce no row.
						if(record == null){ // 非风险性资产，则跳过
							continue;
						}
						RiskAssetReport cloneRecord = (RiskAssetReport)record.clone();
						// 每一个证券只记一行
						resultMap.put(secConds, cloneRecord);
						record = null;
						fxPortMoney = 0; // 置空
					}
					// With option value "1", each branch-3 bond gets its previous-day value from
					// getSecYslxStock added, and a missing value adds 0.0; for example, a book
					// value of 800 plus a previous-day value of 200 stores 1000.
					if (riskAssetReportPara != null && "1".equals(riskAssetReportPara.getC_OPTION_VALUE())) { // 参数值为1时加上前一日可算收益率的持仓
						HashMap<String, Double> secYslxStockMap = getSecYslxStock(portCode, checkDate, yslxSecCodeBuffer.toString(), conn);
						if (secYslxStockMap != null && secYslxStockMap.size() > 0) { // 前一日证券可算收益率的持仓
							for (String secConds : yslxSecCodeMap.keySet()) {
								// Every key in yslxSecCodeMap was also put into resultMap by
								// branch 3 in the same loop, so the lookup finds a row here.
								resultMap.get(secConds).setN_RISK_PORT_MONEY(
										YssD.add(resultMap.get(secConds).getN_RISK_PORT_MONEY(),
												secYslxStockMap.get(secConds) == null ? 0.0 : secYslxStockMap.get(secConds)));
							}
						}
					}

					// The rows are copied out before resultMap is cleared at the end of this
					// portfolio.
					resultList.addAll(new ArrayList<RiskAssetReport>(resultMap.values()));
					// Holdings existed but none qualified: the portfolio gets one placeholder row
					// and a warning instead of a success entry.
					if(resultMap.values().size() == 0){ // 无风险资产
						RiskAssetReport emputyRecord = generateEmputyRecord(portCode, checkDate, reportType, "无风险资产持仓");
						resultList.add(emputyRecord);
						if (ben_Record.getC_Doing_Type() == BEN_RECORD.DoingType.Doing) {
							ben_Record.EndLog_Warn("无风险资产持仓！");
						}
					}else{ // 有风险资产
						if("MAIN".equals(reportType)){ // 主表类型
							ben_Record.EndLog_Success("生成多基金不确定性资产风险监控表成功！");
						}else if("DETAIL".equals(reportType)){ // 明细表类型
							ben_Record.EndLog_Success("生成多基金不确定性资产风险监控明细表成功！");
						}
					}
					// This second write records the final status for the portfolio.
					sender.write(execOperCode, ben_Record);
					resultMap.clear();
				}
			}// 循环多组合 end...
			// 整个循环过程的保存结果
			saveList(resultList, conn);
			// The commit covers the delete and the whole insert batch; setAutoCommit(true)
			// restores the connection's mode before it is released.
			conn.commit();
			conn.setAutoCommit(true);
		} catch (Exception ex) {
			// Errors are wrapped without being logged here, unlike in the query methods.
			throw new DataAccessException("生成失败：" + ex.getMessage(), ex);
		} finally {
			releaseConnection(conn);
		}
	}

	/**
	 * 生成空记录数据
	 * @param portCode 组合代码
	 * @param checkDate 业务日期
	 * @param reportType 表类型
	 * @param desc 备注
	 */
	private RiskAssetReport generateEmputyRecord(String portCode, Date checkDate, String reportType, String desc) {
		// Placeholder rows use single-space codes, a portfolio value of 1.0 and a risk value of
		// 0.0, so the portfolio still appears in the report for the date.
		RiskAssetReport record = new RiskAssetReport();
		record.setC_PORT_CODE(portCode); // 组合代码
		record.setD_TRADE(checkDate); // 日期
		record.setC_SEC_CODE(" "); // 证券代码
		record.setC_MKT_CODE(" "); // 市场
		record.setC_SEC_VAR_CODE(" "); // 证券品种
		record.setC_DTA_CODE(" ");
		record.setC_DV_INVEST_CLS(" "); // 投资品种
		record.setC_DV_ISSUE_MODE(" ");
		record.setN_RISK_PORT_MONEY(0.0); // 风险资产市值
		record.setN_PORT_MONEY(1.0); // 组合市值
		record.setC_DV_REPORT_TYPE(reportType); // 报表类型
		record.setC_DESC(desc);
		return record;
	}

	/**
	 * 获得：前一日组合市值
	 * @param ports 组合数据数组
	 * @param checkDate 日期
	 * @param conn 连接
	 * @return 前一日组合市值Map集合：组合代码：组合市值
	 */
	private HashMap<String, Double> getPortMvStock(String[] ports, Date checkDate, Connection conn) {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		HashMap<String, Double> portMvStockMap = null;
		try {
			portMvStockMap = new HashMap<String, Double>();
			pstmt = conn.prepareStatement(riskAssetReportSqlBuilder.getPortMvStockSql());
			// 参数赋值：1.日期；2.组合代码
			pstmt.setDate(1, YssFun.toSqlDate(YssFun.addDate(checkDate, -1, 6)));
			pstmt.setArray(2, OraDbTool.newInstance().sqlOverLongCondition(ports, conn));

			rs = pstmt.executeQuery();
			while (rs.next()) {
				// A portfolio with several rows keeps the last value read; a portfolio with no row
				// has no key, which generateData treats as having no valuation.
				portMvStockMap.put(rs.getString("C_PORT_CODE"), rs.getDouble("N_PORT_MV"));
			}
			return portMvStockMap;
		} catch (Exception ex) {
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
		}
	}

	/**
	 * 获得证券持仓表数据
	 * 
	 * @param portCode 组合代码
	 * @param checkDate 业务日期
	 * @param conn 连接
	 * @return 证券持仓Map集合：”证券代码/投资品种/发行方式/DTA代码/证券品种/市场“：对象（包含：原币金额、本币金额、证券数量）
	 */
	@SuppressWarnings("unchecked")
	private HashMap<String, ArithResult> getSecStock(String portCode, Date checkDate, Connection conn) {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		HashMap<String, ArithResult> secStockMap = null;
		try {
			secStockMap = new HashMap<String, ArithResult>();
			// The SQL takes the portfolio and the previous day, then the portfolio and checkDate,
			// in that order.
			pstmt = conn.prepareStatement(riskAssetReportSqlBuilder.getSecStockSql());
			// 参数赋值
			// 1.组合代码；2.日期
			pstmt.setString(1, portCode);
			pstmt.setDate(2, YssFun.toSqlDate(YssFun.addDate(checkDate, -1, 6)));
			// 3.组合代码；4.日期
			pstmt.setString(3, portCode);
			pstmt.setDate(4, YssFun.toSqlDate(checkDate));

			rs = pstmt.executeQuery();
			StringBuffer sb = new StringBuffer();
			ArithResult arithResult = null;
			while (rs.next()) {
				arithResult = new ArithResult();
				arithResult.setAmount(rs.getDouble("N_AMOUNT"));
				arithResult.setOrigMoney(rs.getDouble("N_ORIG_MONEY"));
				arithResult.setPortMoney(rs.getDouble("N_PORT_MONEY"));
				// This key format must match the split in generateData and the key in
				// getSecYslxStock; null columns become VocabularyConsts.Blank, so the key always
				// has six slash-separated positions.
				sb.append((rs.getString("C_SEC_CODE") == null ? VocabularyConsts.Blank : rs.getString("C_SEC_CODE"))).append("/");
				sb.append((rs.getString("C_DV_INVEST_CLS") == null ? VocabularyConsts.Blank : rs.getString("C_DV_INVEST_CLS"))).append("/");
				sb.append((rs.getString("C_DV_ISSUE_MODE") == null ? VocabularyConsts.Blank : rs.getString("C_DV_ISSUE_MODE"))).append("/");
				sb.append((rs.getString("C_DTA_CODE") == null ? VocabularyConsts.Blank : rs.getString("C_DTA_CODE"))).append("/");
				sb.append((rs.getString("C_SEC_VAR_CODE") == null ? VocabularyConsts.Blank : rs.getString("C_SEC_VAR_CODE"))).append("/");
				sb.append((rs.getString("C_MKT_CODE") == null ? VocabularyConsts.Blank : rs.getString("C_MKT_CODE")));
				// Rows with identical six-part keys overwrite each other, so only the last row's
				// amounts are kept.
				secStockMap.put(sb.toString(), arithResult);
				// The buffer is reused across rows, so it must be emptied after each key.
				sb.setLength(0); // 置空
			}
			return secStockMap;
		} catch (Exception ex) {
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
		}
	}
	
	/**
	 * 获得前一日证券可算收益率的持仓
	 * 
	 * @param portCode 组合代码
	 * @param checkDate 业务日期
	 * @param yslxSecCodeString 证券代码（逗号分隔）
	 * @param conn 连接
	 * @return 前一日证券可算收益率的持仓Map集合
	 */
	@SuppressWarnings("unchecked")
	private HashMap<String, Double> getSecYslxStock(String portCode, Date checkDate, String yslxSecCodeString, Connection conn) {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		HashMap<String, Double> secYslxStockMap = null;
		try {
			secYslxStockMap = new HashMap<String, Double>();
			pstmt = conn.prepareStatement(riskAssetReportSqlBuilder.getSecYslxStockSql());
			// 参数赋值
			// 1.组合代码；2.日期；3.证券代码
			pstmt.setString(1, portCode);
			pstmt.setDate(2, YssFun.toSqlDate(YssFun.addDate(checkDate, -1, 6)));
			// The comma list from generateData ends with a trailing comma and is empty when no
			// branch-3 bonds were found; it is bound as an array, like the portfolio lists.
			pstmt.setArray(3, OraDbTool.newInstance().sqlOverLongCondition(yslxSecCodeString, conn));

			StringBuffer sb = new StringBuffer();
			rs = pstmt.executeQuery();
			while (rs.next()) {
				sb.append((rs.getString("C_SEC_CODE") == null ? VocabularyConsts.Blank : rs.getString("C_SEC_CODE"))).append("/");
				sb.append((rs.getString("C_DV_INVEST_CLS") == null ? VocabularyConsts.Blank : rs.getString("C_DV_INVEST_CLS"))).append("/");
				sb.append((rs.getString("C_DV_ISSUE_MODE") == null ? VocabularyConsts.Blank : rs.getString("C_DV_ISSUE_MODE"))).append("/");
				sb.append((rs.getString("C_DTA_CODE") == null ? VocabularyConsts.Blank : rs.getString("C_DTA_CODE"))).append("/");
				sb.append((rs.getString("C_SEC_VAR_CODE") == null ? VocabularyConsts.Blank : rs.getString("C_SEC_VAR_CODE"))).append("/");
				sb.append((rs.getString("C_MKT_CODE") == null ? VocabularyConsts.Blank : rs.getString("C_MKT_CODE")));
				// Keys use the same six-part format as getSecStock, so generateData can look them
				// up with its holding keys.
				secYslxStockMap.put(sb.toString(), rs.getDouble("N_PORT_MONEY"));
				sb.setLength(0); // 置空
			}
			return secYslxStockMap;
		} catch (Exception ex) {
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
		}
	}

	/**
	 * 获得报表参数（RA_BHLX）
	 * 
	 * @param conn 连接
	 * @param reportType 报表类型
	 * @return 参数对象，无则为null
	 */
	private RiskAssetReportPara getRiskAssetReportPara(Connection conn, String reportType) {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		RiskAssetReportPara pojo = null;
		try {
			// Only the RA_BHLX option for this report type is read, using inline SQL rather than
			// the builder.
			pstmt = conn.prepareStatement(" SELECT * FROM T_P_RISKASSET_PARA WHERE C_OPTION_CODE = 'RA_BHLX' AND C_OPTION_TYPE = ? ");
			// 参数赋值
			pstmt.setString(1, reportType);

			rs = pstmt.executeQuery();
			// Only the first matching row is mapped; when there is no row this returns null, which
			// generateData treats as the option being off.
			if (rs.next()) {
				pojo = new RiskAssetReportPara();
				pojo.setC_OPTION_CODE(rs.getString("C_OPTION_CODE"));
				pojo.setC_OPTION_NAME(rs.getString("C_OPTION_NAME"));
				pojo.setC_OPTION_VALUE(rs.getString("C_OPTION_VALUE"));
				pojo.setC_OPTION_DEFAULT_VALUE(rs.getString("C_OPTION_DEFAULT_VALUE"));
				pojo.setC_OPTION_TYPE(rs.getString("C_OPTION_TYPE"));
				pojo.setC_DESC(rs.getString("C_DESC"));
				pojo.setC_UPDATE_BY(rs.getString("C_UPDATE_BY"));
				pojo.setC_UPDATE_TIME(rs.getString("C_UPDATE_TIME"));
			}
			return pojo;
		} catch (Exception ex) {
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
		}
	}

	/**
	 * 删除历史数据
	 * 
	 * @param checkDate 业务日期
	 * @param reportType 报表类型
	 */
	public void deleteHistoryData(String[] ports, Date checkDate, String reportType, Connection conn) throws Exception {
		PreparedStatement pst = null;
		String sql = null;
		try {
			// Removes existing rows for the date, portfolios and report type so that regeneration
			// replaces them rather than adding duplicates; it runs on the caller's connection and
			// commits together with the inserts.
			sql = "DELETE T_R_RISKASSET_REPORT WHERE D_TRADE = ? AND C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND C_DV_REPORT_TYPE = ? ";
			pst = conn.prepareStatement(sql);
			pst.setDate(1, YssFun.toSqlDate(checkDate));
			pst.setArray(2, OraDbTool.newInstance().sqlOverLongCondition(ports, conn));
			pst.setString(3, reportType);
			pst.executeUpdate();
		} catch (SQLException e) {
			// The error is logged and rethrown; finally cleans up the statement on either path.
			logger.log(e.getMessage());
			throw e;
		} finally {
			DBUtils.cleanUp(pst);
		}
	}

	/**
	 * 保存多基金不确定性资产风险监控表的数据
	 * 
	 * @param dataPojos 数据集
	 * @param conn 连接
	 */
	public void saveList(List<RiskAssetReport> dataPojos, Connection conn) throws SQLException {
		PreparedStatement pst = null;
		String sql = null;
		try {
			// C_IDEN comes from the sequence, so the twelve bound values start at the portfolio
			// code.
			sql = "INSERT INTO T_R_RISKASSET_REPORT"
					+ "(C_IDEN,C_PORT_CODE,D_TRADE,C_SEC_CODE,C_SEC_VAR_CODE,C_DV_ISSUE_MODE,C_DV_INVEST_CLS,"
					+ "C_DTA_CODE,C_MKT_CODE,N_PORT_MONEY,N_RISK_PORT_MONEY, C_DV_REPORT_TYPE, C_DESC) " + "VALUES"
					+ "(SEQU_R_RISKASSET_REPORT.NEXTVAL,?,?,?,?,?,?,?,?,?,?,?,?)";
			pst = conn.prepareStatement(sql);

			for (int i = 0; i < dataPojos.size(); i++) {
				RiskAssetReport tempPojo = dataPojos.get(i);
				// index restarts at 1 for each row, and its order must follow the column list in
				// the INSERT.
				int index = 1;
				pst.setString(index++, tempPojo.getC_PORT_CODE()); // 组合代码
				pst.setDate(index++, YssFun.toSqlDate(tempPojo.getD_TRADE())); // 日期
				pst.setString(index++, tempPojo.getC_SEC_CODE()); // 证券代码
				pst.setString(index++, tempPojo.getC_SEC_VAR_CODE()); // 证券品种
				pst.setString(index++, tempPojo.getC_DV_ISSUE_MODE()); // 发行方式
				pst.setString(index++, tempPojo.getC_DV_INVEST_CLS()); // 投资品种
				pst.setString(index++, tempPojo.getC_DTA_CODE());
				pst.setString(index++, tempPojo.getC_MKT_CODE()); // 市场关联
				pst.setDouble(index++, tempPojo.getN_PORT_MONEY()); // 组合市值
				pst.setDouble(index++, tempPojo.getN_RISK_PORT_MONEY()); // 风险资产市值
				pst.setString(index++, tempPojo.getC_DV_REPORT_TYPE()); // 报表类型
				pst.setString(index++, tempPojo.getC_DESC());
				pst.addBatch();
			}
			// All rows are sent in a single batch on the caller's connection and become permanent
			// only when generateData commits.
			pst.executeBatch();
			pst.clearBatch();
		} catch (SQLException e) {
			logger.log(e.getMessage());
			throw e;
		} finally {
			DBUtils.cleanUp(pst);
		}
	}

	/**
	 * 创建主键
	 */
	private String buildUniqueKey(MarketPricePojo pojo) {
		// Builds the five-part price key sec/investCls/issueMode/variety/market; it must stay
		// aligned with buildUniqueKey(String[]).
		StringBuffer sb = new StringBuffer();
		sb.append((pojo.getSecCode() == null ? VocabularyConsts.Blank : pojo.getSecCode())).append("/");
		sb.append((pojo.getInvestClass() == null ? VocabularyConsts.Blank : pojo.getInvestClass())).append("/");
		sb.append((pojo.getIssueMode() == null ? VocabularyConsts.Blank : pojo.getIssueMode())).append("/");
		sb.append((pojo.getSecVariety() == null ? VocabularyConsts.Blank : pojo.getSecVariety())).append("/");
		sb.append((pojo.getMarket() == null ? VocabularyConsts.Blank : pojo.getMarket()));
		return sb.toString();
	}

	/**
	 * 创建主键
	 */
	private String buildUniqueKey(String[] conds) {
		// Takes the six parts split from a holding key and skips index 3, the DTA code, giving the
		// same five-part form as the price key.
		StringBuffer sb = new StringBuffer();
		sb.append((conds[0] == null ? VocabularyConsts.Blank : conds[0])).append("/");
		sb.append((conds[1] == null ? VocabularyConsts.Blank : conds[1])).append("/");
		sb.append((conds[2] == null ? VocabularyConsts.Blank : conds[2])).append("/");
		// 与行情主键一致，不含DTA代码（conds[3]）
		sb.append((conds[4] == null ? VocabularyConsts.Blank : conds[4])).append("/");
		sb.append((conds[5] == null ? VocabularyConsts.Blank : conds[5]));
		return sb.toString();
	}

}
