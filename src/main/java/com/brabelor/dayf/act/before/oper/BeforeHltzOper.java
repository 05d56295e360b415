/*
 * Builds dividend-reinvestment trade records for one portfolio and business date and inserts them.
 * beforeBusinessOper calls createHltzTradeData, which gets candidate securities from
 * queryLcSecBase and keeps only those for which checkAccDate returns a date. For each kept
 * security it reads the cost and gain/loss statistics as of the day before that date and pairs the
 * rows. buildDjpxTrade then turns each cost row into one Djpx. deleteHistory removes earlier rows
 * for the portfolio, data type and date. All database access goes through the shared connection
 * from getDbConn.
 */
package com.brabelor.dayf.act.before.oper;

import com.brabelor.cache.MktCache;
import com.brabelor.data.ac.djpx.service.impl.DjpxService;
import com.brabelor.dayf.act.before.AbBeforeBusinessOper;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.statistic.stock.SecStatsHandler;
import com.brabelor.dayf.actProvider.statistic.stock.pojo.SecStatsPojo;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Mkt;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.para.ao.paysett.service.impl.PaySettService;
import com.brabelor.para.sv.secbase.service.impl.SecBaseLcService;
import com.brabelor.uco.support.comm.data.ac.djpx.pojo.Djpx;

import dataservice.comm.pojo.SecBase;

import executlog.CommInfoType;
import executlog.FunEnum;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BeforeHltzOper extends AbBeforeBusinessOper {

	public BeforeHltzOper(String port, Date bDate) {
		super(port, bDate);
	}

	@Override
	public void beforeBusinessOper(String port, Date bDate, String dataType) throws Exception {
		// Any failure is logged under an insert error and then rethrown, so the caller sees the
		// exception.
		try {
			List<Djpx> djpxTradeData = createHltzTradeData(port, bDate);
			// Null means the security query found nothing or failed, and an empty list means no
			// security qualified today; neither case inserts anything.
			if (djpxTradeData == null || djpxTradeData.isEmpty()) {
				return;
			}

			DjpxService djpxService = new DjpxService();
			djpxService.insert(djpxTradeData, getDbConn());
		} catch (Exception e) {
			logErroMsg(CommInfoType.INSERT_ERROR, "货币类基金红利再投资", null);
			logger.log("核算前置处理_货币类基金红利再投资：处理报错", e);
			throw e;
		}
	}

	/**
	 * 生成当天红利再投资的交易数据
	 * 
	 * @param port
	 *            组合
	 * @param bDate
	 *            业务日期
	 * @return Djpx列表，返回null为不处理
	 * @throws Exception
	 */
	private List<Djpx> createHltzTradeData(String port, Date bDate) throws Exception {
		List<Djpx> hltzTradeList = new ArrayList<Djpx>();
		try {
			// 查询货币型基金及货币型理财品种
			List<SecBase> lcSecBaseList = queryLcSecBase(bDate);
			// queryLcSecBase swallows its own exceptions, so null here covers both "no rows" and
			// "query failed".
			if (lcSecBaseList == null) {
				return null;
			}

			for (SecBase secBase : lcSecBaseList) {
				Date lcTradeDate = null;
				// 检查能否生成红利投资
				lcTradeDate = checkAccDate(bDate, secBase);
				if (lcTradeDate == null) {
					continue;
				}

				// 获取交易日前一天的证券投资成本统计数据

				Date lastAccDate = YssFun.addDay(lcTradeDate, -1);
				// Statistics are taken as of trade date minus one day. For a trade date D, the
				// cost and gain/loss figures are those of D-1, which matches the registration date
				// set in buildDjpxTrade.
				List<SecStatsPojo> statsCBPojoList = SecStatsHandler.getInstance().statsSecStock(getDbConn(), port,
						lastAccDate, secBase.getC_SEC_CODE(), AccountItems.ZQTZ_CB.name());
				if (statsCBPojoList == null || statsCBPojoList.isEmpty())
				{
					continue;
				}

				// 获取应收款利得利损
				List<SecStatsPojo> statsGLPojoList = SecStatsHandler.getInstance().statsSecStock(getDbConn(), port,
						lastAccDate, secBase.getC_SEC_CODE(), AccountItems.YSK_GL.name());
				// This is declared before the cost-row loop and reset for each cost row, so a cost
				// row with no matching gain/loss row uses zero.
				double n_YSK_GL = 0;
				for (SecStatsPojo secCBStatsPojo : statsCBPojoList) {
					n_YSK_GL = 0;
					String strCb = secCBStatsPojo.getUniqueCondition();
					// Replacing the security code and account item with spaces leaves a key built
					// from the other dimensions. A cost row and a gain/loss row then compare equal
					// when only those two parts differ.
					String strCbUnique = strCb.replace(secCBStatsPojo.getSecCode(), " ").replace(
							secCBStatsPojo.getAccountItem(), " ");// 去除证券代码 以及
					// 科目代码
					// 相同证券相同科目且除去证券代码 和科目代码以外的条件都相同的数据可以一起统计

					if (statsGLPojoList != null && !statsGLPojoList.isEmpty()) {
						for (SecStatsPojo secGLStatsPojo : statsGLPojoList) {
							String strGl = secGLStatsPojo.getUniqueCondition();
							String strGlUnique = strGl.replace(secGLStatsPojo.getSecCode(), " ").replace(
									secGLStatsPojo.getAccountItem(), " ");// 去除证券代码
							// 以及
							// 科目代码
							// 相同证券相同科目且除去证券代码
							// 和科目代码以外的条件都相同的数据可以一起统计
							if (secCBStatsPojo.getSecCode().equals(secGLStatsPojo.getSecCode())
									&& strCbUnique.equals(strGlUnique)) {
								// Only the first matching gain/loss row is used, and its
								// portfolio-currency amount becomes the reinvested money for this
								// cost row.
								n_YSK_GL = secGLStatsPojo.getArithResult().getPortMoney();
								break;
							}
						}
					}

					// One trade is added per cost row even when no gain/loss row matched, in which
					// case money, income and quantity are all zero.
					hltzTradeList.add(buildDjpxTrade(port, secCBStatsPojo, n_YSK_GL, lcTradeDate, secBase));
				}
			}
			// Returns an empty list, not null, when securities exist but none passes the date
			// check or has cost rows.
			return hltzTradeList;
		} catch (Exception e) {
			logger.log("核算前置处理_货币类基金红利再投资：自动生成红利投资数据失败", e);
			throw e;
		}
	}

	private Djpx buildDjpxTrade(String port, SecStatsPojo secStatsPojo, double n_YSK_GL, Date lcTradeDate,
			SecBase secBase) {
		Djpx djpx = new Djpx();

		djpx.setC_IDEN_SUB("[root]");
		djpx.setC_PORT_CODE(port);
		djpx.setC_TD_TYPE(TradeMarksConsts.DJPX);
		djpx.setC_DT_CODE(TradeMarksConsts.DJPX_HLTZ);
		djpx.setD_TRADE(YssFun.formatDate(lcTradeDate, "yyyy-MM-dd"));
		djpx.setC_SEC_CODE(secStatsPojo.getSecCode());
		djpx.setC_SEC_VAR_CODE(secBase.getC_SEC_VAR_CODE());
		djpx.setC_DC_CODE(secStatsPojo.getCury());
		djpx.setC_DC_CODE_EQU(secStatsPojo.getCury());// 清算货币为证券的货币
		djpx.setC_MKT_CODE(secStatsPojo.getMarket());
		double n_FV_ISSUE = 0;

		// A null, single-space or empty face value, or one that parses to zero, falls back to 1.
		// This keeps the division below defined. A non-numeric string makes Double.valueOf throw a
		// NumberFormatException.
		if (secBase.getN_FV_ISSUE() == null || " ".equals(secBase.getN_FV_ISSUE())
				|| "".equals(secBase.getN_FV_ISSUE())) {
			n_FV_ISSUE = 1;
		} else {
			n_FV_ISSUE = Double.valueOf(secBase.getN_FV_ISSUE()) == 0 ? 1 : Double.valueOf(secBase.getN_FV_ISSUE());
		}

		// Quantity is money divided by face value. For example, a gain/loss of 250 with face value
		// 100 gives 2.5, and with the fallback of 1 it gives 250.
		djpx.setN_TD_AMOUNT(String.valueOf(YssD.div(n_YSK_GL, n_FV_ISSUE)));
		djpx.setN_TD_MONEY(String.valueOf(n_YSK_GL));
		djpx.setD_REG(YssFun.formatDate(YssFun.addDay(lcTradeDate, -1)));// 红利登记日默认为交易日期的前一天
		djpx.setN_INCOME(String.valueOf(n_YSK_GL));

		djpx.setC_DATA_IDF(VocabularyConsts.DATA_IDF_S);
		djpx.setC_DV_PLAT(VocabularyConsts.PLAT_BID);
		djpx.setC_DTA_CODE(secStatsPojo.getTradeAttribute());
		djpx.setC_DV_INVEST_CLS(secStatsPojo.getInvestClass());
		djpx.setC_DV_ISSUE_MODE(secStatsPojo.getIssueMode());

		djpx.setC_DC_CODE_SETT(secStatsPojo.getCury());
		djpx.setC_CA_CODE_SETT_DUE(" ");
		djpx.setD_SETT_DUE(YssFun.formatDate(lcTradeDate, "yyyy-MM-dd"));
		djpx.setD_SETT_FACT(YssFun.formatDate(lcTradeDate, "yyyy-MM-dd"));
		// Settlement due money is fixed at zero, while the due and actual settlement dates are
		// both the trade date.
		djpx.setN_SETT_MONEY_DUE("0.0");
		djpx.setD_DATE(null);
		djpx.setC_TD_CHAN_CODE(VocabularyConsts.Blank);
		djpx.setC_SH_ACC_CODE(VocabularyConsts.Blank);

		// Records are created with audit state 1, and the current context user is stamped as both
		// modifier and operator.
		djpx.setAuditState(1);
		djpx.setModifier(ContextFactory.getContext().getUserCode());
		djpx.setModifyDate(YssFun.formatDatetime(new Date()));
		djpx.setOperator(ContextFactory.getContext().getUserCode());
		djpx.setAuditDate(YssFun.formatDatetime(new Date()));

		return djpx;
	}

	/**
	 * 查询当天在上市期间内的货币型开放式基金、货币型理财及按月结转收益的证券
	 * 
	 * @param bDate
	 * @return SecBase列表，查询失败或无数据时为null
	 * @throws Exception
	 */
	private List<SecBase> queryLcSecBase(Date bDate) throws Exception {
		// The list stays null until the first row is read, so an empty result returns null rather
		// than an empty list.
		List<SecBase> lcSecBaseList = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuffer buf = new StringBuffer();
		buf.append("SELECT A.*, B.C_DA_CODE ");
		buf.append("  FROM T_P_SV_SEC_BASE A ");
		buf.append("  LEFT JOIN (SELECT C_DA_CODE, C_SEC_VAR_CODE FROM V_S_DA_SEC_VAR) B ");
		buf.append("    ON A.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE ");
		buf.append("  WHERE A.N_CHECK_STATE = 1 ");
		buf.append("   AND (B.C_DA_CODE = ? OR B.C_DA_CODE = ? OR A.c_dv_PI_mod = 'MGAINS')");
		// Listing bounds are inclusive: a security listed or delisted exactly on bDate still
		// qualifies.
		buf.append("   AND A.D_TO_LIST <= ? AND A.D_OFF_LIST >= ?");
		buf.append("   AND A.C_RZRQ_MARK = '1' ");

		try {
			// Parameter order follows the placeholders: the two variety category codes first, then
			// bDate for the listing date and for the delisting date.
			Object[] paramsList = new Object[] { "JJ_KFS_HBX", "LC_HBX", bDate, bDate };
			pstmt = QueryRunner.preparedStatement(getDbConn(), buf.toString(), paramsList);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				if (lcSecBaseList == null) {
					lcSecBaseList = new ArrayList<SecBase>();
				}

				SecBase secBase = new SecBase();
				secBase.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
				secBase.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
				secBase.setC_DC_CODE(rs.getString("C_DC_CODE"));
				secBase.setC_DV_ISSUE(rs.getString("C_DV_ISSUE"));
				secBase.setC_MKT_CODE(rs.getString("C_MKT_CODE"));

				secBase.setC_DV_ASSURE(rs.getString("C_DV_ASSURE"));
				// N_PRICE_ISSUE is later passed as an integer to calcOffsetDate in checkAccDate. A
				// null value there raises an exception, which checkAccDate catches, and the
				// security is then skipped.
				secBase.setN_PRICE_ISSUE(rs.getBigDecimal("N_PRICE_ISSUE"));

				lcSecBaseList.add(secBase);
			}
			return lcSecBaseList;
		} catch (Exception e) {
			// The exception is not rethrown, so the method returns null or whatever rows were read
			// before the failure.
			logger.log("核算前置处理_货币类基金红利再投资：获取货币型理财品种信息失败", e);
		} finally {
			// Statement and result set are released on both the success and the failure path.
			DBUtils.cleanUp(rs, pstmt);
		}

		return lcSecBaseList;
	}

	/**
	 * 删除自动生成的红利再投资历史数据
	 * 
	 * @param port
	 *            组合
	 * @param bDate
	 *            业务日期
	 * @throws SQLException
	 */
	@Override
	public void deleteHistory(String port, Date bDate, String dataType) throws SQLException {
		// Only rows whose detail code is the literal 'DJPX_HLTZ' for this portfolio, data type and
		// trade date are removed. Other trade rows in the table are untouched.
		PreparedStatement pst = null;
		try {
			String deleteSql = " DELETE FROM T_D_AC_TRADE_EN"
					+ " WHERE C_PORT_CODE = ? AND C_DATA_IDF = ? AND D_TRADE = ? AND C_DT_CODE = 'DJPX_HLTZ'";
			pst = getDbConn().prepareStatement(deleteSql);

			// dataType binds to C_DATA_IDF and bDate binds to D_TRADE, in placeholder order.
			Object[] paramsList = new Object[] { port, dataType, bDate };
			QueryRunner.setPreStatementParams(pst, paramsList);
			pst.executeUpdate();
		} catch (SQLException e) {
			logErroMsg(CommInfoType.DELETE_ERROR, "红利投资数据", null);
			logger.log("核算前置处理_货币类基金红利再投资：删除历史数据失败", e);
			throw e;
		} finally {
			DBUtils.cleanUp(pst);
		}
	}

	/**
	 * 检查能否生成红利投资，<br>
	 * 如果生成红利投资，返回 红利投资交易日期
	 * 
	 * @param bDate
	 *            核算日期
	 * @param secBase
	 *            证券信息
	 */
	private Date checkAccDate(Date bDate, SecBase secBase) {
		Date lcTradeDate = null;
		MktCache mktCache = null;
		try {
			
			SecBaseLcService secBaseLcService = new SecBaseLcService();
			PaySettService paySettService = new PaySettService();

			// The cycle date derived from the security's C_DV_ISSUE value is the raw trade date
			// before the holiday shift below.
			lcTradeDate = secBaseLcService.calcDateAtCycle(bDate, secBase.getC_DV_ISSUE(), -1, 0);

			// 根据交易市场查询当天是否是休息日，看是否要顺延
			mktCache = (MktCache) CacheManager.getInstance().getCache(CacheGroup.MKT);
			// The market is looked up by the security's market code, and its holiday calendar code
			// drives the shift.
			Mkt mkt = mktCache.getCacheByKey(secBase.getC_MKT_CODE());
			if (mkt == null) {
				return null;// 未找到交易市场时不处理
			}

			// 顺延后的交易日
			lcTradeDate = paySettService.calcOffsetDate(lcTradeDate, mkt.getC_HDAY_CODE(), secBase.getC_DV_ASSURE(),
					secBase.getN_PRICE_ISSUE().intValue());
			// The shifted date must fall on bDate itself (day difference zero). Otherwise the
			// security produces no trade today, which limits reinvestment to its scheduled day.
			if (lcTradeDate == null || YssFun.dateDiff(bDate, lcTradeDate) != 0) {
				return null;
			}
		} catch (Exception e) {
			// A null cache here means the failure happened before or while reading the market
			// cache, so a cache error is logged as well; the method then returns null so the
			// security is skipped.
			if (mktCache == null) {
				logCacheErro(FunEnum.exchange.toString());
			}
			logger.log("核算前置处理_货币类基金红利再投资：检查能否生成红利投资交易数据失败", e);
			lcTradeDate = null;
		}

		// Null on any rejection or exception, and createHltzTradeData skips the security in both
		// cases.
		return lcTradeDate;
	}

}
