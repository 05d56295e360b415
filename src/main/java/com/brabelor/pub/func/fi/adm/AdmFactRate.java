/*
 * Maintains fixed-income fact-rate rows in T_D_SV_FI_FACTRATE and in T_D_SV_FIFO_FACTRATE, which
 * adds a relation code (C_RELA_CODE), and computes a rate with the PBOC_FA or BCOC_FA calculators.
 * generateFiFactRate drives the calculation: buildFiFactRateFactor reads the pay period covering
 * the bean's change date, plus security and interest settings, into a factor bean. A matched
 * amortisation plan may then move the bond end date, and the calculator's rate and the passed
 * balance are written back into the caller's bean. Deletes and saves both leave imported rows
 * alone, meaning those whose C_DATA_IDF is H, S_H or Z_H. Query methods map rows back through
 * parseFactRateBean. Every method is static and works on the caller's Connection, which none of
 * them commits or closes.
 */
package com.brabelor.pub.func.fi.adm;

import com.brabelor.cache.SecBaseCache;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.actParams.FiParaHandler;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BaseBean;
import com.brabelor.framework.api.context.AppContext;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.bondamortize.pojo.BondAmortize;
import com.brabelor.para.ao.bondamortize.service.impl.BondAmortizeService;
import com.brabelor.para.ao.fiact.pojo.FiAct;
import com.brabelor.pub.func.fi.pojo.FiFactRateBean;
import com.brabelor.pub.func.fi.pojo.FiFactRateFactorBean;

import dataservice.comm.pojo.SecBase;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class AdmFactRate extends BaseBean
{
	private static final long serialVersionUID = 8057451317119394585L;

	/**
	 * Shared static map from a day-count code to an expression string for the amount due at
	 * redemption: remaining principal plus coupon interest. The variable names match the factor
	 * bean's properties (remainMoney, couponRate, payFrequency, curPeriodBeginDate, bondEndDate).
	 * Example for FI_A_A: remainMoney 100 and couponRate 5 give 100+5*100/100 = 105. For
	 * FI_A_A_BOND with payFrequency 2 the result is 100+2.5 = 102.5. The static block below fills
	 * it once.
	 */
	public static HashMap<String, String> dueSumExpressions = new HashMap<String, String>();
	
	static
	{
		dueSumExpressions.put("FI_A_A", "remainMoney+couponRate*remainMoney/100");
		dueSumExpressions.put("FI_A_A_BOND", "remainMoney+couponRate*remainMoney/100/payFrequency");
		// FI_A_365 counts days inclusively (difference plus one) from the current period start to
		// the bond end date and divides by 365. FI_A_365F also subtracts N from that count, and
		// FI_A_360 divides by 360 instead.
		dueSumExpressions.put(
				"FI_A_365",
				"remainMoney + ($DATEDIFF($DATE(curPeriodBeginDate),$DATE(bondEndDate))+1)/365*couponRate*remainMoney/100");
		dueSumExpressions.put(
				"FI_A_365F",
				"remainMoney + ($DATEDIFF($DATE(curPeriodBeginDate),$DATE(bondEndDate))+1-N)/365*couponRate*remainMoney/100");
		dueSumExpressions.put(
				"FI_A_360",
				"remainMoney + ($DATEDIFF($DATE(curPeriodBeginDate),$DATE(bondEndDate))+1)/360*couponRate*remainMoney/100");
		// Counts days under a 30/360 rule: 360 per year of difference, 30 per month of difference,
		// plus the day difference plus one. A period from the 1st of one month to the 30th of the
		// next month in the same year gives 0 + 30 + 30 = 60 days, so interest is 60/360 of the
		// annual coupon on remainMoney.
		dueSumExpressions
				.put(
						"FI_30_360",
						"remainMoney + (360*($DATEYEAR(bondEndDate)-$DATEYEAR(curPeriodBeginDate))+30*($DATEMONTH(bondEndDate)-$DATEMONTH(curPeriodBeginDate))+($DATEDAY(bondEndDate)-$DATEDAY(curPeriodBeginDate)+1))/360*couponRate*remainMoney/100");
	}
	
	public AdmFactRate()
	{
	}
	
	/**
	 * 构造一个FiFactRateBaseBean对象
	 *
	 * @param port 组合
	 * @param secCode 证券代码
	 * @param changeDate 业务日期
	 * @param tradeDate 成交日期
	 * @param investClass 投资品种
	 * @param issueMode 发行方式
	 * @param tradeAttribute 交易属性
	 * @param factRateType 表达式类型
	 */
	public static FiFactRateBean buildFiFactRateBaseBean(String port,
			String secCode, String investClass, String issueMode,
			String tradeAttribute, Date tradeDate, Date changeDate,
			String factRateType)
	{
		// Only the key fields and the expression type are set; the rate, premium/discount balance,
		// algorithm code and accounting item are left as a new FiFactRateBean has them. In the
		// signature tradeDate comes before changeDate, so positional callers must follow that
		// order.
		FiFactRateBean factRatePojo = null;
		factRatePojo = new FiFactRateBean();
		factRatePojo.setPort(port);
		factRatePojo.setSecCode(secCode);
		factRatePojo.setTradeDate(tradeDate);
		factRatePojo.setChangeDate(changeDate);
		factRatePojo.setInvestClass(investClass);
		factRatePojo.setIssueMode(issueMode);
		factRatePojo.setTradeAttribute(tradeAttribute);
		factRatePojo.setExpressinType(factRateType);

		return factRatePojo;
	}
	
	/**
	 * Returns the factor for the bean's change date, or null when no pay period covers that date.
	 * The query joins the pay schedule with approved security base rows. It binds the change date
	 * to both D_BEGIN <= ? and D_END >= ?, and orders by D_END descending, so if periods overlap
	 * the one ending latest is used. The three amounts passed in are copied unchanged into the
	 * factor as yzj, cbsl and yslx.
	 */
	public static FiFactRateFactorBean buildFiFactRateFactor(Connection conn,
			FiFactRateBean fiFactRateBean, double yzj, double cbsl, double yslx) throws Exception
	{
		FiFactRateFactorBean factor = null;

		PreparedStatement pst = null;
		ResultSet rs = null;
		String sql = 
			"SELECT A.C_SEC_CODE,A.C_MKT_CODE,A.N_COUP_RATE,A.N_REM_COR,A.D_BEGIN,"
			+ "A.D_END,B.N_RATE,B.N_FV_ISSUE,B.C_DV_AI_MOD,B.C_DV_AI_EXPR,"
			+ "B.D_AI_BEGIN,B.D_AI_END,B.FREQUENCY,B.C_SEC_VAR_CODE "
			+ "FROM T_D_SV_FI_PAY A JOIN "
			+ "(SELECT C_SEC_CODE,C_SEC_VAR_CODE,N_RATE,N_FV_ISSUE,C_DV_AI_MOD,C_DV_AI_EXPR,"
			+ "D_AI_BEGIN,D_AI_END,C_DV_VAR_DUR AS FREQUENCY "
			+ "FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) B ON A.C_SEC_CODE = B.C_SEC_CODE "
			+ "WHERE A.N_CHECK_STATE = 1 AND A.D_BEGIN <= ? AND A.D_END >= ? AND A.C_SEC_CODE = ? " 
			+ " ORDER BY A.D_END DESC ";

		try
		{
			pst = conn.prepareStatement(sql);

			int i = 0;

			i++;
			pst.setDate(i, YssFun.toSqlDate(fiFactRateBean.getChangeDate()));

			i++;
			pst.setDate(i, YssFun.toSqlDate(fiFactRateBean.getChangeDate()));

			i++;
			pst.setString(i, fiFactRateBean.getSecCode());

			rs = pst.executeQuery();
			
			//查询利息参数设置
			HashMap<String, FiAct>  fiActParams = FiParaHandler.getInstance().queryFiActSettings(
					conn, fiFactRateBean.getPort(), fiFactRateBean.getChangeDate());
			
			// The portfolio's interest settings are loaded before the row check, so that lookup
			// runs even when no period matches. Only the first row is read.
			if (rs.next())
			{
				factor = new FiFactRateFactorBean();
				
				factor.setSecCode(rs.getString("C_SEC_CODE"));
				factor.setMarket(rs.getString("C_MKT_CODE"));
				factor.setCouponRate(rs.getDouble("N_COUP_RATE"));
				factor.setRemainMoney(rs.getDouble("N_REM_COR"));
				factor.setIssueFaceValue(rs.getDouble("N_FV_ISSUE"));
				factor.setCurPeriodBeginDate(rs.getDate("D_BEGIN"));
				factor.setCurPeriodEndDate(rs.getDate("D_END"));
				factor.setTaxRate(rs.getDouble("N_RATE"));
				String aiMod = rs.getString("C_DV_AI_MOD");
				factor.setAccrualMode(aiMod);
				factor.setAccrualFormula(rs.getString("C_DV_AI_EXPR"));
				factor.setBondBeginDate(rs.getDate("D_AI_BEGIN"));
				factor.setBondEndDate(rs.getDate("D_AI_END"));
				factor.setPayFrequency(rs.getString("FREQUENCY"));
				
				//确定利息调整法判断参数内容
				String interestMode = FiParaHandler.getInstance().getFiInterestMode(fiActParams,
						rs.getString("C_MKT_CODE"), rs.getString("C_SEC_VAR_CODE"),aiMod,
						fiFactRateBean.getInvestClass(),rs.getString("C_SEC_CODE"));

				// The interest mode is chosen from the loaded settings by market, security
				// variety, accrual mode, investment class and security code. All of these come
				// from the current row except the class, which comes from the bean.
				factor.setInterestMode(interestMode);
				
				//基本信息字段
				factor.setPort(fiFactRateBean.getPort());
				factor.setInvestClass(fiFactRateBean.getInvestClass());
				factor.setIssueMode(fiFactRateBean.getIssueMode());
				factor.setTradeAttribute(fiFactRateBean.getTradeAttribute());
				factor.setTradeDate(fiFactRateBean.getTradeDate());
				factor.setChangeDate(fiFactRateBean.getChangeDate());
				
				//因子字段运送
				factor.setYzj(yzj); //溢折价余额
				factor.setCbsl(cbsl); //持仓数量
				factor.setYslx(yslx); //应摊利息
			}
		}
		catch (SQLException e)
		{
			throw e;
		}
		finally
		{
			// Closes only its own result set and statement; the connection stays open for the
			// caller.
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}

		return factor;
	}
	
	/**
	 * 解析出FiFactRateBean对象中的内容
	 *
	 * @param rs ResultSet
	 * @param fiFactRateBean FiFactRateBean
	 */
	public static void parseFactRateBean(ResultSet rs, FiFactRateBean fiFactRateBean)
			throws SQLException
	{
		// Null arguments make this a no-op. The caller must already have moved the cursor onto a
		// row, and the result set must carry all twelve columns read below. Each query in this
		// class that feeds it selects them.
		if (rs == null || fiFactRateBean == null)
		{
			return;
		}

		try
		{
			fiFactRateBean.setPort(rs.getString("C_PORT_CODE"));
			fiFactRateBean.setSecCode(rs.getString("C_SEC_CODE"));
			fiFactRateBean.setTradeDate(rs.getDate("D_TRADE"));
			fiFactRateBean.setChangeDate(rs.getDate("D_CHANGE"));
			fiFactRateBean.setInvestClass(rs.getString("C_DV_INVEST_CLS"));
			fiFactRateBean.setIssueMode(rs.getString("C_DV_ISSUE_MODE"));
			fiFactRateBean.setTradeAttribute(rs.getString("C_DTA_CODE"));
			fiFactRateBean.setExpressinType(rs.getString("C_DV_EXPR_TYPE"));
			// C_DV_AI_EXPR is stored as the algorithm code, the same column saveFactRate fills
			// from getAlgorithmCode.
			fiFactRateBean.setAlgorithmCode(rs.getString("C_DV_AI_EXPR"));
			fiFactRateBean.setFactRate(rs.getDouble("N_FACT_RATE"));
			fiFactRateBean.setOvDscBalance(rs.getDouble("N_OD_BAL"));
			fiFactRateBean.setActItem(rs.getString("C_DAI_CODE"));
		}
		catch (SQLException e)
		{
			throw e;
		}
	}

	/**
	 * 删除一个收入因子表对象
	 *
	 * @param conn 连接
	 * @param factRatePojo FiFactRateBean
	 * @throws SQLException
	 */
	public static void deleteFactRate(Connection conn, FiFactRateBean factRatePojo)
			throws SQLException
	{
		PreparedStatement pst = null;
		// Deletes the row matching the full eight-part key of one bean. Rows flagged H, S_H or Z_H
		// are excluded, so a recalculation cannot remove them.
		String sql = "DELETE FROM T_D_SV_FI_FACTRATE "
				+ "WHERE C_PORT_CODE = ? AND C_SEC_CODE = ? AND D_TRADE = ? AND D_CHANGE = ? AND C_DV_INVEST_CLS = ? "
				+ "AND C_DV_ISSUE_MODE = ? AND C_DTA_CODE = ? AND C_DAI_CODE = ? "
				+ " AND C_DATA_IDF NOT IN ('H','S_H','Z_H') ";
		try
		{
			if (factRatePojo != null)
			{
				pst = conn.prepareStatement(sql);
				pst.setString(1, factRatePojo.getPort());
				pst.setString(2, factRatePojo.getSecCode());
				pst.setDate(3, YssFun.toSqlDate(factRatePojo.getTradeDate()));
				pst.setDate(4, YssFun.toSqlDate(factRatePojo.getChangeDate()));
				pst.setString(5, factRatePojo.getInvestClass());
				pst.setString(6, factRatePojo.getIssueMode());
				// A null trade attribute is bound as VocabularyConsts.Blank, the same way
				// existHeadFiFactRate builds this key. A null bean makes the whole method do
				// nothing.
				pst.setString(7, (factRatePojo.getTradeAttribute() == null) 
						? VocabularyConsts.Blank : factRatePojo.getTradeAttribute());
				pst.setString(8, factRatePojo.getActItem());
				pst.executeUpdate();
			}
		}
		catch (SQLException e)
		{
			throw e;
		}
		finally
		{
			if (pst != null)
			{
				DbFun.closeStatementFinal(pst);
			}
		}
	}

	/**
	 * 删除指定日期的收入因子表
	 *
	 * @param conn 数据库Connection
	 * @param port 组合代码
	 * @param tradeDate 交易日期
	 * @param investClass 投资品种
	 * @param actItem 核算项
	 * @throws SQLException
	 */
	public static void deleteFactRate(Connection conn, String port, Date tradeDate,
			String investClass, String actItem)
			throws SQLException
	{
		PreparedStatement pst = null;
		PreparedStatement pst1 = null;
		ResultSet rs = null;
		// 同时满足以下条件的信息不需要删除
		// 1）是债券夹券转让业务
		// 2）债券买入业务已经存在
		String strSql = "SELECT *"
				+ " FROM T_D_AC_TRADE_IVT A"
				+ " WHERE A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.C_DT_CODE = 'ZQJY_FX'"
				+ " AND A.C_DV_INVEST_CLS = ? "
				+ " AND EXISTS (SELECT 1 FROM T_D_AC_TRADE_IVT B WHERE A.C_PORT_CODE = B.C_PORT_CODE AND A.C_SEC_CODE = B.C_SEC_CODE AND A.D_TRADE = B.D_TRADE "
				+ " AND B.C_DT_CODE='ZQJY_BUY') ";

		// sql1 differs from sql only by lacking N_FACT_RATE <> 0, so it also removes rows whose
		// rate is zero.
		String sql1 = "DELETE FROM T_D_SV_FI_FACTRATE "
				+ "WHERE C_PORT_CODE = ? AND D_TRADE = ? AND C_DV_INVEST_CLS = ? AND C_DAI_CODE = ? "
				+ "AND C_DATA_IDF NOT IN ('H','S_H','Z_H') ";
		String sql = "DELETE FROM T_D_SV_FI_FACTRATE "
				+ "WHERE C_PORT_CODE = ? AND D_TRADE = ? AND C_DV_INVEST_CLS = ? AND C_DAI_CODE = ? AND N_FACT_RATE <> 0 "
				+ "AND C_DATA_IDF NOT IN ('H','S_H','Z_H') ";

		try
		{
			// A null connection, portfolio, date or class skips the delete without error. actItem
			// is not checked; a null one binds NULL, which C_DAI_CODE = ? never matches in SQL, so
			// nothing is deleted.
			if (conn != null && port != null && tradeDate != null && investClass != null)
			{
				// The probe spans the whole portfolio, day and investment class, not one security.
				// A single same-day ZQJY_FX trade whose security also has a ZQJY_BUY trade
				// switches the entire day's delete to the nonzero-rate form. Every zero-rate row
				// of that day, for any security, then survives.
				pst1 = conn.prepareStatement(strSql);

				pst1.setString(1, port);

				pst1.setDate(2, YssFun.toSqlDate(tradeDate));

				pst1.setString(3, investClass);

				rs = pst1.executeQuery();

				// Without such a trade every row of the day is deleted, including zero-rate ones;
				// imported ones are kept.
				if (rs.next())
				{
					pst = conn.prepareStatement(sql);
				}
				else
				{
					pst = conn.prepareStatement(sql1);
				}

				pst.setString(1, port);
				pst.setDate(2, YssFun.toSqlDate(tradeDate));
				pst.setString(3, investClass);
				pst.setString(4, actItem);
				pst.executeUpdate();
			}
		}
		catch (SQLException e)
		{
			throw e;
		}
		finally
		{
			DbFun.closeResultSetFinal(rs);

			if (pst != null)
			{
				DbFun.closeStatementFinal(pst);
			}

			if (pst1 != null)
			{
				DbFun.closeStatementFinal(pst1);
			}
		}
	}

	/**
	 * 保存一个收入因子表
	 *
	 * @param conn 连接
	 * @param factRatePojo FiFactRateBean
	 * @throws SQLException
	 */
	public static void saveFactRate(Connection conn, FiFactRateBean factRatePojo)
			throws SQLException
	{
		// An imported row with the same key blocks the insert. existHeadFiFactRate also copies
		// that row's rate and balance into factRatePojo. After this early return the caller's bean
		// therefore holds the imported values, not the computed ones.
		if (existHeadFiFactRate(conn, factRatePojo))
		{
			return;
		}
		
		PreparedStatement pst = null;
		// C_IDEN comes from sequence SEQU_D_SV_FI_FACTRATE. The other nineteen placeholders are
		// bound below in column order, so adding a column means adding a bind at the matching
		// position.
		String sql = "INSERT INTO T_D_SV_FI_FACTRATE (C_IDEN,C_PORT_CODE,C_SEC_CODE,D_TRADE,D_CHANGE,C_DV_INVEST_CLS,"
				+ "C_DV_ISSUE_MODE,C_DTA_CODE,C_DV_EXPR_TYPE,C_DV_AI_EXPR,N_FACT_RATE,N_OD_BAL,C_DAI_CODE,C_DESC,"
				+ "N_CHECK_STATE,C_UPDATE_BY,C_UPDATE_TIME,C_CHECK_BY,C_CHECK_TIME,C_DATA_IDF )" + "VALUES"
				+ "(SEQU_D_SV_FI_FACTRATE.NEXTVAL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

		// One timestamp string fills both the update time and the check time, so entry and
		// approval carry the same instant.
		String checkTime = YssFun.formatDatetime(new java.util.Date());

		try
		{
			if (factRatePojo != null)
			{
				pst = conn.prepareStatement(sql);

				int i = 0;

				i++;
				pst.setString(i, factRatePojo.getPort());

				i++;
				pst.setString(i, factRatePojo.getSecCode());

				i++;
				pst.setDate(i, YssFun.toSqlDate(factRatePojo.getTradeDate()));

				i++;
				pst.setDate(i, YssFun.toSqlDate(factRatePojo.getChangeDate()));

				i++;
				pst.setString(i, factRatePojo.getInvestClass());

				i++;
				pst.setString(i, factRatePojo.getIssueMode());

				i++;
				// Here a null trade attribute is inserted as null, whereas the delete and the
				// existence check bind VocabularyConsts.Blank for it.
				pst.setString(i, factRatePojo.getTradeAttribute());

				i++;
				pst.setString(i, factRatePojo.getExpressinType());

				i++;
				pst.setString(i, factRatePojo.getAlgorithmCode());

				i++;
				pst.setDouble(i, factRatePojo.getFactRate());

				i++;
				pst.setDouble(i, factRatePojo.getOvDscBalance());

				i++;
				pst.setString(i, factRatePojo.getActItem());

				i++;
				// C_DESC is always written as null.
				pst.setString(i, null);

				i++;
				// Rows are stored with check state 1, the state queryLastFiFactRate filters on.
				pst.setInt(i, 1);

				i++;
				pst.setString(i, AppContext.getInstance().getUserCode());

				i++;
				pst.setString(i, checkTime);

				i++;
				pst.setString(i, AppContext.getInstance().getUserCode());

				i++;
				pst.setString(i, checkTime);

				i++;
				// The source flag is VocabularyConsts.S. While it is not H, S_H or Z_H, the
				// deletes in this class may later remove the row.
				pst.setString(i, VocabularyConsts.S);

				pst.executeUpdate();
			}
		}
		catch (SQLException e)
		{
			throw e;
		}
		finally
		{
			if (pst != null)
			{
				DbFun.closeStatementFinal(pst);
			}
		}
	}

	/**
	 * 查询唯一的头寸因子表
	 *
	 * @param conn 数据源连接
	 * @param port 组合代码
	 * @param secCode 债券代码
	 * @param tradeDate 成交日期
	 * @param changeDate 实际操作日期
	 * @param investClass 投资品种
	 * @param issueMode 发行方式
	 * @param tradeAttribute 交易属性
	 * @param actItem 核算项
	 * @return 唯一的头寸因子表对象
	 * @throws SQLException
	 */
	public static FiFactRateBean queryUniqueFiFactRate(Connection conn, String port,
			String secCode, Date tradeDate, Date changeDate, String investClass, String issueMode,
			String tradeAttribute, String actItem)
			throws SQLException
	{
		FiFactRateBean fiFactRateBean = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		// A null connection returns null instead of throwing.
		if (conn == null)
		{
			return null;
		}
		// Selects by the full eight-part key with no check-state or data-source filter, so
		// unapproved and imported rows are returned too.
		String sql = " SELECT c_port_code, c_sec_code, d_trade, d_change, c_dv_invest_cls, c_dv_expr_type, "
				+ "c_dv_ai_expr, n_fact_rate, n_od_bal, c_desc, c_update_by, c_update_time, c_check_by, c_check_time, "
				+ "n_check_state, c_dv_issue_mode, c_dta_code,c_dai_code "
				+ "FROM T_D_SV_FI_FACTRATE "
				+ "WHERE C_PORT_CODE = ? AND C_SEC_CODE = ? AND D_TRADE = ? "
				+

				" AND D_CHANGE = ? AND C_DV_INVEST_CLS = ? AND C_DV_ISSUE_MODE = ? AND C_DTA_CODE = ? AND C_DAI_CODE = ?";
		try
		{
			pst = conn.prepareStatement(sql);

			int i = 0;

			i++;
			pst.setString(i, port);

			i++;
			pst.setString(i, secCode);

			i++;
			pst.setDate(i, YssFun.toSqlDate(tradeDate));

			i++;
			pst.setDate(i, YssFun.toSqlDate(changeDate));

			i++;
			pst.setString(i, investClass);

			i++;
			pst.setString(i, issueMode);

			i++;
			// The trade attribute is bound exactly as passed, with no Blank substitution.
			pst.setString(i, tradeAttribute);

			i++;
			pst.setString(i, actItem);

			rs = pst.executeQuery();

			// If several rows share the key, each pass replaces the bean, so the last row read is
			// returned. When there are no rows the result is null.
			while (rs.next())
			{
				fiFactRateBean = new FiFactRateBean();
				parseFactRateBean(rs, fiFactRateBean);
			}
			return fiFactRateBean;
		}
		catch (SQLException e)
		{
			throw e;
		}
		finally
		{
			DBUtils.cleanUp(rs, pst);
		}
	}
	
	/**
	 * 查询最新的的头寸因子表
	 *
	 * @param conn 数据源连接
	 * @param port 组合代码
	 * @param secCode 债券代码
	 * @param tradeDate 成交日期
	 * @param investClass 投资品种
	 * @param issueMode 发行方式
	 * @param tradeAttribute 交易属性
	 * @param actItem 核算项
	 * @return 最新的头寸因子表对象
	 * @throws SQLException
	 */
	public static FiFactRateBean queryLastFiFactRate(Connection conn, String port,
			String secCode, Date tradeDate, String investClass, String issueMode,
			String tradeAttribute, String actItem)
			throws SQLException
	{
		FiFactRateBean factRateInfo = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		
		// The tradeDate argument is compared with D_CHANGE, not D_TRADE. The approved row with the
		// latest change date on or before it wins, ties go to the latest trade date, and only that
		// first row is parsed. No match gives null.
		String sql = "SELECT c_port_code, c_sec_code, d_trade, d_change, c_dv_invest_cls, c_dv_expr_type, "
				+ "c_dv_ai_expr, n_fact_rate, n_od_bal, c_desc, c_update_by, c_update_time, c_check_by, c_check_time, "
				+ "n_check_state, c_dv_issue_mode, c_dta_code,c_dai_code "
				+ "FROM T_D_SV_FI_FACTRATE "

				+ " WHERE C_PORT_CODE = ? "
				+ " AND C_SEC_CODE = ? AND D_CHANGE <= ? AND C_DV_INVEST_CLS = ? AND C_DV_ISSUE_MODE = ? "
				+ " AND C_DTA_CODE = ? "
				+ " AND C_DAI_CODE = ? "
				+ " AND N_CHECK_STATE = 1"
				+ " ORDER BY D_CHANGE DESC,D_TRADE DESC";
		
		try
		{
			pst = conn.prepareStatement(sql);

			pst.setString(1, port);
			pst.setString(2, secCode);
			pst.setDate(3, YssFun.toSqlDate(tradeDate));
			pst.setString(4, investClass);
			pst.setString(5, issueMode);
			pst.setString(6, tradeAttribute);
			pst.setString(7, actItem);

			rs = pst.executeQuery();

			if (rs.next())
			{
				factRateInfo = new FiFactRateBean();
				parseFactRateBean(rs, factRateInfo);
			}
		}
		catch (SQLException e)
		{
			throw e;
		}
		finally
		{
			DBUtils.cleanUp(rs, pst);
		}
		return factRateInfo;
	}

	/**
	 * 由于手工导入的因子数据需要保存，所以添加此方法,对于这类数据,是不需要删除重新计算的
	 * 在保存之前，通过此方法判定是否有导入数据
	 *
	 * @param conn 连接
	 * @param fiFactRateBean FiFactRateBean
	 * @return boolean
	 * @throws SQLException
	 */
	public static boolean existHeadFiFactRate(Connection conn, FiFactRateBean fiFactRateBean)
			throws SQLException
	{
		boolean isExistHead = false; //是否存在标识
		PreparedStatement pst = null;
		ResultSet rs = null;

		if (conn != null && fiFactRateBean != null)
		{
			// Selects the rate and balance so that a hit can be copied into the bean, not just
			// reported.
			String sql = " SELECT n_fact_rate,n_od_bal  " + "FROM T_D_SV_FI_FACTRATE "
					+ "WHERE C_PORT_CODE = ? AND C_SEC_CODE = ? AND D_TRADE = ? " +

					" AND D_CHANGE = ? AND C_DV_INVEST_CLS = ? AND C_DV_ISSUE_MODE = ?" +
					" AND C_DTA_CODE = ? AND C_DAI_CODE = ?" +
					//多了导入的几种数据来源类型。
					" AND C_DATA_IDF IN ('H','S_H','Z_H') ";

			try
			{
				pst = conn.prepareStatement(sql);

				int i = 0;

				i++;
				pst.setString(i, fiFactRateBean.getPort());

				i++;
				pst.setString(i, fiFactRateBean.getSecCode());

				i++;
				pst.setDate(i, YssFun.toSqlDate(fiFactRateBean.getTradeDate()));

				i++;
				pst.setDate(i, YssFun.toSqlDate(fiFactRateBean.getChangeDate()));

				i++;
				pst.setString(i, fiFactRateBean.getInvestClass());

				i++;
				pst.setString(i, fiFactRateBean.getIssueMode());

				i++;
				// Null trade attribute becomes VocabularyConsts.Blank, matching deleteFactRate's
				// key.
				pst.setString(i, (fiFactRateBean.getTradeAttribute() == null)?
						VocabularyConsts.Blank : fiFactRateBean.getTradeAttribute());

				i++;
				pst.setString(i, fiFactRateBean.getActItem());

				rs = pst.executeQuery();

				// On a hit the imported N_FACT_RATE and N_OD_BAL overwrite the bean's own values.
				// This side effect reaches callers of saveFactRate even though the save itself is
				// skipped.
				if (rs.next())
				{
					fiFactRateBean.setFactRate(rs.getDouble("N_FACT_RATE"));
					fiFactRateBean.setOvDscBalance(rs.getDouble("N_OD_BAL"));
					isExistHead = true; //存在标识置为true
				}
			}
			catch (SQLException e)
			{
				e.printStackTrace();
				throw e;
			}
			finally
			{
				DBUtils.cleanUp(rs, pst);
			}
		}
		else
		{
			// A null connection or bean counts as having no imported row.
			return false;
		}

		return isExistHead;
	}
	
	/**
	 * Maps a pay-frequency code to payments per year: FI_1M gives 12, FI_3M 4, FI_HALF_Y 2, and
	 * FI_1Y and FI_ONCE give 1. FI_1W goes to convertFreqWeekToNum and FI_CUSTOM codes to
	 * convertFreqZdyToNum. The first six tests are case-insensitive exact matches; the rest use
	 * contains and run in this order, so FI_CUSTOM is tested before the FI_QN, FI_YN and FI_MN
	 * substrings. An unmatched code gives 0, and a null code throws NullPointerException.
	 */
	public static int convertFreqToNum(String payFrequncy,Date accrualDate)
	{
		
		int num = 0;
		 if(payFrequncy.equalsIgnoreCase(VocabularyConsts.FI_1M))
		 {
			 num = 12;
		 }
		 else if(payFrequncy.equalsIgnoreCase(VocabularyConsts.FI_3M))
		 {
			 num = 4;
		 }
		 else if(payFrequncy.equalsIgnoreCase(VocabularyConsts.FI_HALF_Y))
		 {
			 num = 2;
		 }
		 else if(payFrequncy.equalsIgnoreCase(VocabularyConsts.FI_1Y))
		 {
			 num = 1;
		 }
		 else if(payFrequncy.equalsIgnoreCase(VocabularyConsts.FI_ONCE))
		 {
			 num = 1;
		 }
		 else if(payFrequncy.equalsIgnoreCase(VocabularyConsts.FI_1W))
		 {
			 num = convertFreqWeekToNum(payFrequncy,accrualDate);
		 }
		 else if(payFrequncy.contains(VocabularyConsts.FI_CUSTOM))
		 {
			 num = convertFreqZdyToNum(payFrequncy,accrualDate);
		 }
		 else if(payFrequncy.contains(VocabularyConsts.FI_QN))
		 {
			 num = 4;
		 }
		 else if(payFrequncy.contains(VocabularyConsts.FI_YN))
		 {
			 num = 1;
		 }
		 else if(payFrequncy.contains(VocabularyConsts.FI_MN))
		 {
			 num = 12;
		 }
		 return num;
	}
	
	/**
	 * Ignores pf and returns whole weeks in the accrual date's year. 365/7 and 366/7 are integer
	 * divisions that both yield 52, so Math.floor has nothing left to round.
	 */
	public static int convertFreqWeekToNum(String pf,Date accrualDate)
	{
		int yearDay = 0;
		 if(YssFun.isLeapYear(accrualDate))
		 {
			 yearDay = 366;
		 }
		 else
		 {
			 yearDay = 365;
		 }
		return (int)Math.floor(yearDay/7);
	}
	
	/**
	 * pf needs at least two '|' characters: the integer between the first and last '|' is the
	 * count, and the text after the last '|' is the unit. With fewer, the substring bounds cross
	 * and throw. For count 2 in a non-leap year, DA gives 365/2 = 182, WK gives 365/14 = 26, MO
	 * gives 12/2 = 6, SE gives 12/6 = 2 and YR gives 1. A count of 0 throws ArithmeticException
	 * for DA, WK, MO and SE.
	 */
	public static int convertFreqZdyToNum(String pf,Date accrualDate)
	{
		 int yearDay = 0;
		 int PL = 0;
		 int pfInt = Integer.parseInt(pf.substring(pf.indexOf("|")+1, pf.lastIndexOf("|")));
		 String unit = pf.substring(pf.lastIndexOf("|")+1, pf.length());
		 
		 if(YssFun.isLeapYear(accrualDate))
		 {
			 yearDay = 366;
		 }
		 else
		 {
			 yearDay = 365;
		 }
		 
		 if(VocabularyConsts.DA.equals(unit))
		 {
			 PL = (int)Math.floor(yearDay/pfInt);
		 }
		 if(VocabularyConsts.WK.equals(unit))
		 {
			 PL = (int)Math.floor(yearDay/(pfInt*7));
		 }
		 if(VocabularyConsts.MO.equals(unit))
		 {
			 PL = (int)Math.floor(12/pfInt);
		 }
		 if(VocabularyConsts.SE.equals(unit))
		 {
			 PL = (int)Math.floor(12/(pfInt*3));
		 }
		 if(VocabularyConsts.YR.equals(unit))
		 {
			 PL = 1;
		 }
		 
		 //如果PL为0，程序出现问题
		 if(PL == 0)
		 {
			 // A count too large for its unit, such as 18 with MO (12/18 = 0), or an unrecognised
			 // unit, falls back to one payment per year.
			 PL = 1;
		 }
		 
		 return PL;
	}
	
	/**
	 * Returns C_DV_PARAMS_VALUE from the first row of a union of two sources. One is the
	 * portfolio's approved setting in V_P_AO_PARAMS valid on businessDate; the other is the
	 * platform value in T_S_DSP_PARA. Because the union has no ORDER BY, either branch may supply
	 * that first row. No rows gives null.
	 */
	public static String getParamValue(Connection conn, String port, String paramCode,
			Date businessDate) throws Exception
	{
		String value = null;
		ResultSet rs = null;
		PreparedStatement pst = null;
		String sql = 
				"SELECT C_DSP_CODE ,C_DV_PARAMS_VALUE FROM V_P_AO_PARAMS WHERE " 
			  + "C_PORT_CODE = ? AND N_CHECK_STATE = 1 AND C_DSP_CODE = ? "
			  + "AND D_BEGIN <= ? AND D_END >= ? "
			  + "UNION ALL "
			  + "SELECT C_DSP_CODE,C_DV_PLAT_VALUE AS C_DV_PARAMS_VALUE "
			  + "FROM T_S_DSP_PARA WHERE C_DSP_CODE = ? ";
			
		try
		{
			// Bound positionally by QueryRunner: paramCode appears twice because both branches
			// filter on it, and businessDate twice for the D_BEGIN and D_END bounds.
			Object[] params =
				{ 
					port, 
					paramCode, 
					businessDate, 
					businessDate,
					paramCode 
				};
			pst = QueryRunner.preparedStatement(conn, sql, params);
			rs = pst.executeQuery();
			if (rs.next())
			{
				value = rs.getString("C_DV_PARAMS_VALUE");
			}
		}
		catch (SQLException e)
		{
			// An SQLException ends the method with null instead of propagating to the caller.
			return value;
		}
		finally
		{
			DBUtils.cleanUp(rs, pst);
		}
		return value;
	}
	
	/**
	 * Counts 29 February dates from the day after beginDate through the day after endDate. Each
	 * pass advances one day before testing, and the last pass starts when the cursor equals
	 * endDate, assuming both dates share a time of day. Example: begin 28 February and end 28
	 * February of a leap year tests 29 February once and returns 1. Begin 29 February and end 1
	 * March of that year returns 0. A null date returns 0.
	 */
	public static int calcTimes2And29(Date beginDate, Date endDate)
	{
		int times = 0;

		if (beginDate == null || endDate == null)
		{
			return times;
		}

		Calendar begin = Calendar.getInstance();

		begin.setTime(beginDate);

		while (!begin.getTime().after(endDate))
		{
			begin.add(Calendar.DAY_OF_MONTH, 1);

			if (begin.get(Calendar.MONTH) == Calendar.FEBRUARY && begin.get(Calendar.DAY_OF_MONTH) == 29)
			{
				times++;
			}
		}

		return times;
	}
	
	/**
	 * 根据具体利息调整法来构建利息调整.
	 * 
	 * @param conn
	 * @param factRateType
	 * @param fiFactRateBaseBean
	 * @param cbsl 持债数量
	 * @param yslx 应摊利息
	 * @param yzj 溢折价余额
	 * @return
	 * @throws Exception
	 */
	public static FiFactRateBean generateFiFactRate(Connection conn, String factRateType,
			FiFactRateBean fiFactRateBaseBean, double cbsl, double yslx, double yzj)
			throws Exception
	{
		// Only PBOC_FA and BCOC_FA compute a rate; any other type, or a change date that no
		// approved pay period covers, returns the bean unchanged, and a null type throws.
		if (factRateType.equals("PBOC_FA"))
		{
			// 计算各个因子值--人民银行法
			AdmRmyhFactRate rmyhOper = new AdmRmyhFactRate();
			// Hands the caller's connection to the calculator before any factor is built or
			// calculated.
			rmyhOper.conn = conn;
			FiFactRateFactorBean factor = buildFiFactRateFactor(
					conn, fiFactRateBaseBean, yzj, cbsl, yslx);
			// 变动日无付息期间时不计算，原样返回
			if (factor == null)
			{
				return fiFactRateBaseBean;
			}
			
			SecBaseCache secCache =(SecBaseCache)CacheManager.getInstance().getCache(CacheGroup.SECBASE);
			// secInfo is null when the cache lacks the code, which throws NullPointerException
			// just below.
			SecBase secInfo = secCache.getCacheByKey(factor.getSecCode());
			
			// A missing D_END is filled on secInfo with the day after D_AI_END, formatted
			// yyyy-MM-dd, so the plan adjustment below has an end date to compare against.
			if(secInfo.getD_END() == null || "".equals(secInfo.getD_END()))
			{
				secInfo.setD_END(YssFun.formatDate(YssFun.addDay(YssFun.toDate(secInfo.getD_AI_END()),1),"yyyy-MM-dd"));
			}
			
			if((!StringUtil.IsNullOrEmpty(secInfo.getC_DV_RIGHT())
					|| !"NULLRIGHT".equals(secInfo.getC_DV_RIGHT()))
					&& !StringUtil.IsNullOrEmpty(secInfo.getD_END()))
			{
				// 根据匹配的摊销方案调整在摊截止日期：交易日起息时不减一天，否则减一天
				BondAmortizeService service = new BondAmortizeService();
				// The amortisation plan is matched by portfolio, trade date and security code.
				// With no plan, or a mode other than the two handled below, the bond end date from
				// the pay-period query stays as read.
				BondAmortize bondItem = service.getMatchedPlan(
						fiFactRateBaseBean.getPort(), 
						fiFactRateBaseBean.getTradeDate(), 
						factor.getSecCode(), conn);
				// Under TX_DATE_ISSUE the bond end date becomes D_END itself, but only when
				// YssFun.dateDiff from the trade date to D_END is non-negative.
				if(bondItem != null && VocabularyConsts.TX_DATE_ISSUE.equals(
						bondItem.getC_AMORTIZE_MODE()))
				{
					if(YssFun.dateDiff(
							fiFactRateBaseBean.getTradeDate(), YssFun.toDate(secInfo.getD_END())) 
								>= 0)
					{
						factor.setBondEndDate(YssFun.toDate(secInfo.getD_END()));
					}
				}
				
				// Under TX_DATE_ISSUE_SUB1 the bond end date becomes the day before D_END. The
				// test uses the change date rather than the trade date.
				if(bondItem != null && VocabularyConsts.TX_DATE_ISSUE_SUB1.equals(
						bondItem.getC_AMORTIZE_MODE()))
				{
					if(YssFun.dateDiff(
							fiFactRateBaseBean.getChangeDate(),YssFun.addDay(YssFun.toDate(secInfo.getD_END()),-1)) >= 0)
					{
						factor.setBondEndDate(YssFun.addDay(YssFun.toDate(secInfo.getD_END()),-1));
					}
				}
			}
			
			// The calculated rate replaces the bean's rate and yzj becomes its premium/discount
			// balance. The caller's own bean instance is returned, not a copy.
			double factRate = rmyhOper.calcFactRate(factor);
			fiFactRateBaseBean.setFactRate(factRate);
			fiFactRateBaseBean.setOvDscBalance(yzj);
		}
		else if (factRateType.equals("BCOC_FA") )
		{
			// 计算各个因子值--交通银行法
			AdmJtyhFactRate jtyhOper = new AdmJtyhFactRate();
			// Same setup as the PBOC_FA branch: the connection is handed over, the factor built,
			// and the bond end date adjusted by the same D_END and amortisation-plan rules.
			jtyhOper.conn = conn;
			FiFactRateFactorBean factor = buildFiFactRateFactor(
					conn, fiFactRateBaseBean, yzj, cbsl, yslx);
			if (factor == null)
			{
				return fiFactRateBaseBean;
			}
			
			SecBaseCache secCache =(SecBaseCache)CacheManager.getInstance().getCache(CacheGroup.SECBASE);
			SecBase secInfo = secCache.getCacheByKey(factor.getSecCode());
			
			if(secInfo.getD_END() == null || "".equals(secInfo.getD_END()))
			{
				secInfo.setD_END(YssFun.formatDate(YssFun.addDay(YssFun.toDate(secInfo.getD_AI_END()),1),"yyyy-MM-dd"));
			}
			
			if((!StringUtil.IsNullOrEmpty(secInfo.getC_DV_RIGHT())
					|| !"NULLRIGHT".equals(secInfo.getC_DV_RIGHT()))
					&& !StringUtil.IsNullOrEmpty(secInfo.getD_END()))
			{
				BondAmortizeService service = new BondAmortizeService();
				BondAmortize bondItem = service.getMatchedPlan(
						fiFactRateBaseBean.getPort(), 
						fiFactRateBaseBean.getTradeDate(), 
						factor.getSecCode(), conn);
				
				if(bondItem != null && VocabularyConsts.TX_DATE_ISSUE.equals(
						bondItem.getC_AMORTIZE_MODE()))
				{
					if(YssFun.dateDiff(
							fiFactRateBaseBean.getTradeDate(), YssFun.toDate(secInfo.getD_END())) 
								>= 0)
					{
						factor.setBondEndDate(YssFun.toDate(secInfo.getD_END()));
					}
				}
				
				if(bondItem != null && VocabularyConsts.TX_DATE_ISSUE_SUB1.equals(
						bondItem.getC_AMORTIZE_MODE()))
				{
					if(YssFun.dateDiff(
							fiFactRateBaseBean.getChangeDate(),YssFun.addDay(YssFun.toDate(secInfo.getD_END()),-1)) >= 0)
					{
						factor.setBondEndDate(YssFun.addDay(YssFun.toDate(secInfo.getD_END()),-1));
					}
				}
			}
			
			// Parameter AO_ZQ_TYF_001_001, read for the factor's portfolio on its change date,
			// selects the formula. When it equals VocabularyConsts.ZHEN and the security variety
			// code starts with ZQ, calcSbFactRate runs; a missing parameter or any other case uses
			// calcFactRate.
			String param = getParamValue(
					conn, factor.getPort(), "AO_ZQ_TYF_001_001", factor.getChangeDate());

			double factRate = 0;
			
			if(param != null && param.equals(VocabularyConsts.ZHEN)
					&& secInfo.getC_SEC_VAR_CODE().startsWith("ZQ"))
			{
				factRate = jtyhOper.calcSbFactRate(factor);
			}
			else
			{
				factRate = jtyhOper.calcFactRate(factor);
			}
			
			// Writes back exactly as the PBOC_FA branch does: rate from the calculator, balance
			// from yzj.
			fiFactRateBaseBean.setFactRate(factRate);
			fiFactRateBaseBean.setOvDscBalance(yzj);
		}
		return fiFactRateBaseBean;
	}
	
	
	/**
	 * 查询最新的的FOFI子账套兼容单级的头寸因子表
	 * @param conn
	 * @param port
	 * @param secCode
	 * @param tradeDate
	 * @param investClass
	 * @param issueMode
	 * @param tradeAttribute
	 * @param actItem
	 * @param relaCode
	 * @return
	 * @throws SQLException
	 */
	public static FiFactRateBean queryLastFiFoFactRate(Connection conn, String port,
			String secCode, Date tradeDate, String investClass, String issueMode,
			String tradeAttribute, String actItem,String relaCode)
			throws SQLException
	{
		FiFactRateBean factRateInfo = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		
		// Same lookup as queryLastFiFactRate, but against T_D_SV_FIFO_FACTRATE and narrowed to one
		// C_RELA_CODE. The row's C_DATA_IDF is also copied into the bean.
		String sql = "SELECT c_data_idf,c_port_code, c_sec_code, d_trade, d_change, c_dv_invest_cls, c_dv_expr_type, "
				+ "c_dv_ai_expr, n_fact_rate, n_od_bal, c_update_by, c_update_time, c_check_by, c_check_time, "
				+ "n_check_state, c_dv_issue_mode, c_dta_code,c_dai_code "
				+ "FROM T_D_SV_FIFO_FACTRATE "

				+ " WHERE C_PORT_CODE = ? "
				+ " AND C_SEC_CODE = ? AND D_CHANGE <= ? AND C_DV_INVEST_CLS = ? AND C_DV_ISSUE_MODE = ? "
				+ " AND C_DTA_CODE = ? "
				+ " AND C_DAI_CODE = ? "
				+ " AND N_CHECK_STATE = 1"
				+ " AND C_RELA_CODE = ?"
				+ " ORDER BY D_CHANGE DESC,D_TRADE DESC";
		
		try
		{
			pst = conn.prepareStatement(sql);

			pst.setString(1, port);
			pst.setString(2, secCode);
			pst.setDate(3, YssFun.toSqlDate(tradeDate));
			pst.setString(4, investClass);
			pst.setString(5, issueMode);
			pst.setString(6, tradeAttribute);
			pst.setString(7, actItem);
			pst.setString(8, relaCode);

			rs = pst.executeQuery();

			if (rs.next())
			{
				factRateInfo = new FiFactRateBean();
				parseFactRateBean(rs, factRateInfo);
				factRateInfo.setC_DATA_IDF(rs.getString("C_DATA_IDF"));
			}
		}
		catch (SQLException e)
		{
			throw e;
		}
		finally
		{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return factRateInfo;
	}
	
	/**
	 * 删除指定日期的FOFI子账套兼容单级收入因子表
	 * @param conn
	 * @param port
	 * @param tradeDate
	 * @param investClass
	 * @param actItem
	 * @throws SQLException
	 */
	public static void deleteFiFoFactRate(Connection conn, String port, Date tradeDate,
			String investClass, String actItem)
			throws SQLException
	{
		PreparedStatement pst = null;

		// Unlike deleteFactRate there is no trade probe, so rows with a zero rate are never
		// deleted here. Rows of every C_RELA_CODE for the portfolio, day, class and item are
		// removed, imported ones excepted.
		String sql = "DELETE FROM T_D_SV_FIFO_FACTRATE "
				+ "WHERE C_PORT_CODE = ? AND D_TRADE = ? AND C_DV_INVEST_CLS = ? AND C_DAI_CODE = ? AND N_FACT_RATE <> 0 "
				+ "AND C_DATA_IDF NOT IN ('H','S_H','Z_H') ";

		try
		{
			if (conn != null && port != null && tradeDate != null && investClass != null)
			{
				pst = conn.prepareStatement(sql);
				
				pst.setString(1, port);
				pst.setDate(2, YssFun.toSqlDate(tradeDate));
				pst.setString(3, investClass);
				pst.setString(4, actItem);
				pst.executeUpdate();
			}
		}
		catch (SQLException e)
		{
			throw e;
		}
		finally
		{
			DbFun.closeStatementFinal(pst);
		}
	}
	
	/**
	 * 删除一个FOFI子账套兼容单级收入因子表对象
	 * @param conn
	 * @param factRatePojo
	 * @param relaCode
	 * @throws SQLException
	 */
	public static void deleteFiFoFactRate(Connection conn, FiFactRateBean factRatePojo,String relaCode)
			throws SQLException
	{
		PreparedStatement pst = null;
		// Deletes one key under one relation code, with imported rows excluded. A null trade
		// attribute binds VocabularyConsts.Blank.
		String sql = "DELETE FROM T_D_SV_FIFO_FACTRATE "
				+ "WHERE C_PORT_CODE = ? AND C_SEC_CODE = ? AND D_TRADE = ? AND D_CHANGE = ? AND C_DV_INVEST_CLS = ? "
				+ "AND C_DV_ISSUE_MODE = ? AND C_DTA_CODE = ? AND C_DAI_CODE = ? "
				+ "AND C_RELA_CODE = ? "
				+ "AND C_DATA_IDF NOT IN ('H','S_H','Z_H') ";
		
		try
		{
			if (factRatePojo != null)
			{
				pst = conn.prepareStatement(sql);
				pst.setString(1, factRatePojo.getPort());
				pst.setString(2, factRatePojo.getSecCode());
				pst.setDate(3, YssFun.toSqlDate(factRatePojo.getTradeDate()));
				pst.setDate(4, YssFun.toSqlDate(factRatePojo.getChangeDate()));
				pst.setString(5, factRatePojo.getInvestClass());
				pst.setString(6, factRatePojo.getIssueMode());
				pst.setString(7, (factRatePojo.getTradeAttribute() == null) 
						? VocabularyConsts.Blank : factRatePojo.getTradeAttribute());
				pst.setString(8, factRatePojo.getActItem());
				pst.setString(9, relaCode);
				pst.executeUpdate();
			}
		}
		catch (SQLException e)
		{
			throw e;
		}
		finally
		{
			DbFun.closeStatementFinal(pst);
		}
	}
	
	
	/**
	 * 查询唯一的FOFI子账套兼容单级头寸因子表
	 * @param conn
	 * @param port
	 * @param secCode
	 * @param tradeDate
	 * @param changeDate
	 * @param investClass
	 * @param issueMode
	 * @param tradeAttribute
	 * @param actItem
	 * @return
	 * @throws SQLException
	 */
	public static FiFactRateBean queryUniqueFiFoFactRate(Connection conn, String port,
			String secCode, Date tradeDate, Date changeDate, String investClass, String issueMode,
			String tradeAttribute, String actItem)
			throws SQLException
	{
		FiFactRateBean fiFactRateBean = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		if (conn == null)
		{
			return null;
		}
		// Neither the relation code nor the check state filters this query. A key stored under
		// several relation codes therefore returns whichever row the loop reads last.
		String sql = " SELECT c_port_code, c_sec_code, d_trade, d_change, c_dv_invest_cls, c_dv_expr_type, "
				+ "c_dv_ai_expr, n_fact_rate, n_od_bal, c_update_by, c_update_time, c_check_by, c_check_time, "
				+ "n_check_state, c_dv_issue_mode, c_dta_code,c_dai_code "
				+ "FROM T_D_SV_FIFO_FACTRATE "
				+ "WHERE C_PORT_CODE = ? AND C_SEC_CODE = ? AND D_TRADE = ? "

				+ " AND D_CHANGE = ? AND C_DV_INVEST_CLS = ? AND C_DV_ISSUE_MODE = ? AND C_DTA_CODE = ? AND C_DAI_CODE = ?";
		
		try
		{
			pst = conn.prepareStatement(sql);

			int i = 0;

			i++;
			pst.setString(i, port);

			i++;
			pst.setString(i, secCode);

			i++;
			pst.setDate(i, YssFun.toSqlDate(tradeDate));

			i++;
			pst.setDate(i, YssFun.toSqlDate(changeDate));

			i++;
			pst.setString(i, investClass);

			i++;
			pst.setString(i, issueMode);

			i++;
			pst.setString(i, tradeAttribute);

			i++;
			pst.setString(i, actItem);

			rs = pst.executeQuery();

			while (rs.next())
			{
				fiFactRateBean = new FiFactRateBean();
				parseFactRateBean(rs, fiFactRateBean);
			}
			return fiFactRateBean;
		}
		catch (SQLException e)
		{
			throw e;
		}
		finally
		{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
	}
	
	/**
	 * 由于手工导入的因子数据需要保存，所以添加此方法,对于这类数据,是不需要删除重新计算的
	 * 在保存之前，通过此方法判定是否有导入数据
	 *
	 * @param conn 连接
	 * @param fiFactRateBean FiFactRateBean
	 * @return boolean
	 * @throws SQLException
	 */
	public static boolean existHandFiFoFactRate(Connection conn, FiFactRateBean fiFactRateBean)
			throws SQLException
	{
		boolean isExistHead = false; //是否存在标识
		PreparedStatement pst = null;
		ResultSet rs = null;

		if (conn != null && fiFactRateBean != null)
		{
			// Probes for an imported row without a relation-code filter, so an imported row under
			// any relation code counts. Unlike existHeadFiFactRate, nothing is copied into the
			// bean.
			String sql = " SELECT '1'  " + "FROM T_D_SV_FIFO_FACTRATE "
					+ "WHERE C_PORT_CODE = ? AND C_SEC_CODE = ? AND D_TRADE = ? " +

					" AND D_CHANGE = ? AND C_DV_INVEST_CLS = ? AND C_DV_ISSUE_MODE = ?" +
					" AND C_DTA_CODE = ? AND C_DAI_CODE = ?" +
					//多了导入的几种数据来源类型。
					" AND C_DATA_IDF IN ('H','S_H','Z_H') ";

			try
			{
				pst = conn.prepareStatement(sql);

				int i = 0;

				i++;
				pst.setString(i, fiFactRateBean.getPort());

				i++;
				pst.setString(i, fiFactRateBean.getSecCode());

				i++;
				pst.setDate(i, YssFun.toSqlDate(fiFactRateBean.getTradeDate()));

				i++;
				pst.setDate(i, YssFun.toSqlDate(fiFactRateBean.getChangeDate()));

				i++;
				pst.setString(i, fiFactRateBean.getInvestClass());

				i++;
				pst.setString(i, fiFactRateBean.getIssueMode());

				i++;
				pst.setString(i, (fiFactRateBean.getTradeAttribute() == null)?
						VocabularyConsts.Blank : fiFactRateBean.getTradeAttribute());

				i++;
				pst.setString(i, fiFactRateBean.getActItem());

				rs = pst.executeQuery();

				if (rs.next())
				{
					isExistHead = true; //存在标识置为true
				}
			}
			catch (SQLException e)
			{
				e.printStackTrace();
				throw e;
			}
			finally
			{
				DbFun.closeResultSetFinal(rs);
				DbFun.closeStatementFinal(pst);
			}
		}
		else
		{
			return false;
		}

		return isExistHead;
	}
	
	/**
	 * 保存一个FOFI子账套兼容单级头寸因子表
	 * @param conn
	 * @param factRatePojo
	 * @param relaCode
	 * @throws SQLException
	 */
	public static void saveFiFoFactRate(Connection conn, FiFactRateBean factRatePojo, String relaCode)
			throws SQLException
	{
		// An imported row with the same key, under any relation code, turns the save into a no-op
		// and leaves the bean unchanged.
		if (existHandFiFoFactRate(conn, factRatePojo))
		{
			return;
		}
		
		PreparedStatement pst = null;
		// Same insert as saveFactRate plus C_RELA_CODE, which is bound third, and without C_DESC.
		// There are again nineteen placeholders after the sequence value, bound in column order
		// below.
		String sql = "INSERT INTO T_D_SV_FIFO_FACTRATE (C_IDEN,C_PORT_CODE,C_SEC_CODE,C_RELA_CODE,D_TRADE,D_CHANGE,C_DV_INVEST_CLS,"
				+ "C_DV_ISSUE_MODE,C_DTA_CODE,C_DV_EXPR_TYPE,C_DV_AI_EXPR,N_FACT_RATE,N_OD_BAL,C_DAI_CODE,"
				+ "N_CHECK_STATE,C_UPDATE_BY,C_UPDATE_TIME,C_CHECK_BY,C_CHECK_TIME,C_DATA_IDF )" + "VALUES"
				+ "(SEQU_D_SV_FIFO_FACTRATE.NEXTVAL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

		String checkTime = YssFun.formatDatetime(new java.util.Date());

		try
		{
			if (factRatePojo != null)
			{
				pst = conn.prepareStatement(sql);

				int i = 0;

				i++;
				pst.setString(i, factRatePojo.getPort());

				i++;
				pst.setString(i, factRatePojo.getSecCode());

				i++;
				pst.setString(i, relaCode);
				
				i++;
				pst.setDate(i, YssFun.toSqlDate(factRatePojo.getTradeDate()));

				i++;
				pst.setDate(i, YssFun.toSqlDate(factRatePojo.getChangeDate()));

				i++;
				pst.setString(i, factRatePojo.getInvestClass());

				i++;
				pst.setString(i, factRatePojo.getIssueMode());

				i++;
				pst.setString(i, factRatePojo.getTradeAttribute());

				i++;
				pst.setString(i, factRatePojo.getExpressinType());

				i++;
				pst.setString(i, factRatePojo.getAlgorithmCode());

				i++;
				pst.setDouble(i, factRatePojo.getFactRate());

				i++;
				pst.setDouble(i, factRatePojo.getOvDscBalance());

				i++;
				pst.setString(i, factRatePojo.getActItem());

				i++;
				pst.setInt(i, 1);

				i++;
				pst.setString(i, AppContext.getInstance().getUserCode());

				i++;
				pst.setString(i, checkTime);

				i++;
				pst.setString(i, AppContext.getInstance().getUserCode());

				i++;
				pst.setString(i, checkTime);

				i++;
				// Same source flag as saveFactRate, so the FIFO deletes may remove this row later.
				pst.setString(i, VocabularyConsts.S);

				pst.executeUpdate();
			}
		}
		catch (SQLException e)
		{
			throw e;
		}
		finally
		{
			DbFun.closeStatementFinal(pst);
		}
	}
	
}
