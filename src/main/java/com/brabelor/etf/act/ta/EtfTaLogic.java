/*
 * Computes the figures used by an ETF TA (transfer agency) step. Account-item balances come from
 * the common stock-stats SQL. Net asset value comes from TaOper, and the replacement-money totals
 * come from MainBookDAO, RemainBookDAO and SkepDAO. Two standalone helpers map security codes to
 * C_YHJ_CODE per exchange and count trades that have no make-up record. All instance methods share
 * the connection from getDbConn(), and several also pass the inherited detailLog and logger to the
 * DAOs they build.
 */
package com.brabelor.etf.act.ta;

import com.brabelor.dayf.act.businessOper.algorithm.oper.TaOper;
import com.brabelor.dayf.act.businessOper.entity.base.FieldAnnotation;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.act.util.TempTableUtil;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.dbUtils.SqlWrapper;
import com.brabelor.dayf.actProvider.statistic.basepojo.GroupCondition;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.actProvider.statistic.stock.dao.StockStatsSqlWrapper;
import com.brabelor.etf.act.book.main.MainBookDAO;
import com.brabelor.etf.act.book.remain.RemainBookDAO;
import com.brabelor.etf.act.pojo.EtfComponentStockPojo;
import com.brabelor.etf.act.skep.SkepDAO;
import com.brabelor.etf.data.etfselltrade.pojo.SellEtf;
import com.brabelor.etf.para.etfsetting.pojo.Etf;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 计算TA子节点中的参数的方法
 */
public class EtfTaLogic extends BaseAct {

	/**
	 * 统计指定指标的金额
	 * @param port
	 * @param accDate
	 * @param actItems
	 * @return
	 * @throws YssException
	 * @throws SQLException 
	 */
	public double statsTotalWsx(String port, Date accDate, String[] actItems) throws YssException, SQLException {

		// Stays 0 when the query returns no rows.
		double totalWsx = 0;//待计算的指标的金额
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			// Appended to the common stats SQL so that only the item codes in actItems are summed
			// into one figure.
			String andClause = " AND A.C_DAI_CODE IN (".concat(SqlWrapper.sqlFieldsCondition(Arrays.asList(actItems))).concat(")");
			String sql = StockStatsSqlWrapper.getCommonStockStatsSql(null, andClause);
			Date statsDate = AdmStockStats.getStatsStockDate(getDbConn(), port, accDate);
			// The eight values fill the placeholders in the order the common SQL expects: port and
			// statsDate twice, then port, statsDate and accDate, then accDate again.
			Object[] params = new Object[] {port, statsDate, port, statsDate, accDate, port, statsDate, accDate};
			pst = QueryRunner.preparedStatement(getDbConn(), sql, params);
			rs = pst.executeQuery();
			// With no group condition a single aggregate row is expected; if more rows came back,
			// the last row's value would win because the loop assigns rather than adds.
			while (rs.next()) {
				totalWsx = rs.getDouble("N_PORT_MONEY");
			}
		} catch (SQLException e){
			// The exception is logged and then rethrown, so the caller still has to handle it.
			logger.log("计算ETF基金未实现余额时失败!", e);
			throw e;
		} finally {
			// Runs on both the success and the failure path, releasing the result set and the
			// statement.
			DBUtils.cleanUp(rs, pst);
		}
		return totalWsx;
	}

    /**
     * 计算组合的未实现指标金额
     *
     * @param port
     * @param accDate
     * @param actParams
     * @throws YssException
     * @throws SQLException
     */
    public double statsTotalWsxParam(String port, Date accDate, AdmPortActParams actParams) throws YssException, SQLException {
        // Default set of six items whose balances are summed into the unrealised total.
        String[] wsxItems = new String[]{
            AccountItems.SYPZJ_WSX.name(),//损益平准金未实现
            AccountItems.BNLR_WSX.name(),//本年利润未实现
            AccountItems.LRFP_WFP_WSX.name(),//利润分配未实现
            AccountItems.GYBD_KTTD.name(),
            AccountItems.GYBD.name(),
            AccountItems.ZBGJ.name()
        };

        // 参数开启时不统计GYBD_KTTD
        if (actParams != null && actParams.actSummaryParams != null
                && actParams.actSummaryParams.get("AO_TA_XS_ETFKTTDGZSYPZJ") != null
                && VocabularyConsts.JIA.equals(actParams.actSummaryParams.get("AO_TA_XS_ETFKTTDGZSYPZJ"))) {
            // Used only when AO_TA_XS_ETFKTTDGZSYPZJ equals JIA; it is the default list minus
            // GYBD_KTTD, five items. A null actParams, a null map, a missing key or any other
            // value keeps all six.
            wsxItems = new String[]{
                AccountItems.SYPZJ_WSX.name(),//损益平准金未实现
                AccountItems.BNLR_WSX.name(),//本年利润未实现
                AccountItems.LRFP_WFP_WSX.name(),//利润分配未实现
                AccountItems.GYBD.name(),
                AccountItems.ZBGJ.name()
            };
        }

        // Whichever list was chosen is summed by statsTotalWsx into a single amount.
        return statsTotalWsx(port, accDate, wsxItems);
    }

	/**
	 * 统计基金资产净值
	 * @param port
	 * @param accDate
	 * @return
	 * @throws SQLException 
	 * @throws YssException 
	 */
	public double statsAssetValue(String port, Date accDate) throws SQLException, YssException {
		
		// TaOper is built for this port and date and given the act's connection before getZcjz is
		// called, with null passed as its third argument.
		TaOper taOper = new TaOper(port, accDate);
		taOper.setDbConn(getDbConn());
		double assetValue = taOper.getZcjz(getDbConn(), port, null, accDate);
		return assetValue;
	}
	
	/**
	 * 计算份额调整
	 * @param port
	 * @param accDate
	 * @return
	 * @throws YssException
	 * @throws SQLException 
	 */
	public double statsFetz(String port, Date accDate) throws YssException, SQLException {
		
		// fetz keeps this 0 unless the first branch below applies.
		double fetz = 0;
		double sszbMoney = 0;//实收资本-指标
		double sszbAmount = 0;//实收资本-份额
		double fetzMoney = 0;//份额调整-指标
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			List<String> items = new ArrayList<String>();
			items.add(AccountItems.SSZB.name());//实收资本
			items.add(AccountItems.SSZB_FETZ.name());//实收资本-份额调整
			
			// Grouping by C_DAI_CODE gives one row per item code, which lets the loop tell the
			// SSZB row apart from the SSZB_FETZ row.
			GroupCondition groupCondition = new GroupCondition();
			groupCondition.addField(FieldAnnotation.ActTableField.C_DAI_CODE);
			String sql = StockStatsSqlWrapper.getCommonStockStatsSql(groupCondition, new StringBuilder(" AND A.C_DAI_CODE IN (").append(SqlWrapper.sqlFieldsCondition(items)).append(")").toString());
			Date statsDate = AdmStockStats.getStatsStockDate(getDbConn(), port, accDate);
			Object[] params = new Object[] {port, statsDate, port, statsDate, accDate, port, statsDate, accDate};
			pst = QueryRunner.preparedStatement(getDbConn(), sql, params);
			rs = pst.executeQuery();
			while (rs.next()) {
				if (rs.getString("C_DAI_CODE").equalsIgnoreCase(AccountItems.SSZB.name())) {
					sszbMoney = rs.getDouble("N_PORT_MONEY");
					sszbAmount = rs.getDouble("N_AMOUNT");
				} else if (rs.getString("C_DAI_CODE").equalsIgnoreCase(AccountItems.SSZB_FETZ.name())) {
					fetzMoney = rs.getDouble("N_PORT_MONEY");
				}
			}
			
			// The comparisons are exact double comparisons. For example, money 1000, amount 1000
			// and fetzMoney 5 give fetz 5. Money 1000, amount 990 and fetzMoney 5 match no branch,
			// so fetz stays 0. The other two branches also yield 0, the initial value.
			if (fetzMoney != 0 && sszbMoney == sszbAmount) {//份额调整有值且实收资本指标 = 份额，取份额调整指标
				fetz = fetzMoney;
			} else if (fetzMoney == 0 && sszbMoney != sszbAmount){//份额调整为0 sszb != 份额，份额调整 = 0
				fetz = 0;
			} else if (fetzMoney == 0 && sszbMoney == sszbAmount) {//份额调整为0 sszb == 份额，份额调整 = 0
				fetz = 0;
			}
		} catch (SQLException e){
			logger.log("计算份额调整时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return fetz;
	}

    /**
     * 计算替代款
     *
     * @param port
     * @param tradeDate
     * @param tradeMode
     * @param accCode
     * @return
     * @throws SQLException
     */
    public double sumRtnReplaceMoney(String port, Date tradeDate, String tradeMode, String accCode) throws SQLException {
        // The DAO gets detailLog and the connection before the query, and the result is the DAO's
        // sum passed through unchanged.
        MainBookDAO mainDao = new MainBookDAO();
        mainDao.setDetailLog(detailLog);
        mainDao.setDbConn(getDbConn());
        double rtnRelaceMoney = mainDao.sumDetailRtnMoneySortedByType(port, tradeDate, tradeMode, accCode);
        return rtnRelaceMoney;
    }

    public double sumMoneyRepl(List<SellEtf> moneyReplaceRecords) {
        double replMoney = 0;
        // A null or empty list returns 0 at once, before any rounding.
        if (moneyReplaceRecords == null || moneyReplaceRecords.isEmpty()) {
            return 0;
        }
        for (SellEtf eachRecord : moneyReplaceRecords) {
            replMoney = YssD.add(replMoney, YssFun.toDouble(eachRecord.getN_TD_MONEY()));
        }
        // Rounding happens once, after all additions. For example, 1.234 + 2.345 = 3.579 becomes
        // 3.58.
        replMoney = YssD.round(replMoney, 2);//这里再round一下，保证两位精度
        return replMoney;
    }

    public double calcMustMoneyRepl(Etf etfSetting, Date tradeDate, double skepAmount) throws SQLException {
        SkepDAO skepDAO = new SkepDAO(getDbConn());
        // The component-list date returned for the trade code and trade date decides which
        // component list is read.
        Date skepDate = skepDAO.queryRecentComponentStockDate(etfSetting.getC_TRADE_CODE(), tradeDate);
        HashMap<String, EtfComponentStockPojo> stocks = null;
        // For ETF_KJ and ETF_HK the fourth argument is a single space; every other type passes the
        // market code again.
        if (etfSetting.getC_ETF_TYPE().equals(VocabularyConsts.ETF_KJ) || etfSetting.getC_ETF_TYPE().equals(VocabularyConsts.ETF_HK)) {//跨境ETF和港股ETF
            stocks = skepDAO.queryConstituentStockWhenMustXjtd(skepDate, etfSetting.getC_TRADE_CODE(), etfSetting.getC_MKT_CODE(), " ");
        } else {//非跨境ETF
            stocks = skepDAO.queryConstituentStockWhenMustXjtd(skepDate, etfSetting.getC_TRADE_CODE(), etfSetting.getC_MKT_CODE(), etfSetting.getC_MKT_CODE());
        }

        double mustReplaceMoney = 0;
        if (stocks != null) {
            Iterator<Map.Entry<String, EtfComponentStockPojo>> itr = stocks.entrySet().iterator();
            while (itr.hasNext()) {
                Map.Entry<String, EtfComponentStockPojo> entry = itr.next();
                // Each component contributes its per-unit buy replacement money times skepAmount.
                // For example, components with 100.5 and 20 and skepAmount 2 give 201 + 40 = 241.
                double unitReplMoney = entry.getValue().getBuyReplaceMoney();
                mustReplaceMoney = YssD.add(mustReplaceMoney, YssD.mul(unitReplMoney, skepAmount));
            }
        }
        // A null map leaves the total at 0, which is still passed through the same two-decimal
        // rounding.
        mustReplaceMoney = YssD.round(mustReplaceMoney, 2);
        return mustReplaceMoney;
    }

    public List<Object[]> sumRtnReplaceMoneyFull(String port, Date tradeDate, String tradeMode, String confirmMode) throws SQLException {
        RemainBookDAO remainDAO = new RemainBookDAO();
        remainDAO.setDbConn(getDbConn());
        // The DAO takes tradeMode before tradeDate, which is the reverse of this method's
        // parameter order.
        List<Object[]> rtnReplMoney = remainDAO.sumDayMaybeRtnMoneyFull(port, tradeMode, tradeDate, confirmMode);
        return rtnReplMoney;
    }

	public double sumUnitRtnReplaceMoney(String port, Date tradeDate, String tradeMode) throws SQLException {
		MainBookDAO mainDao = new MainBookDAO();
		mainDao.setDetailLog(detailLog);
		mainDao.setDbConn(getDbConn());
		// Same DAO setup as sumRtnReplaceMoney, but the unit-level sum takes no account code.
		double rtnRelaceMoney = mainDao.sumUnitDetailRtnMoneySortedByType(port, tradeDate, tradeMode);
		return rtnRelaceMoney;
	}

	/**
	 * 取对应的证券账户
	 * 
	 * @param conn
	 * @param secList
	 * @param mktcode
	 * @throws SQLException
	 */
	public static HashMap<String, String> zqCodeTransferToMap(Connection conn, List<String> secList, String mktcode)
			throws SQLException {
		// Maps an exchange-specific security code to its C_YHJ_CODE. A code that repeats across
		// rows keeps the value from the last row read.
		HashMap<String, String> seczqzhMap = new HashMap<String, String>();

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = null;
		try {
			sqlBuffer = new StringBuffer();
			// 清空临时表
			TempTableUtil.clearTempFeeId(conn);

			// 向临时表中插入证券编码
			TempTableUtil.insertTempFeeId(conn, secList);
			// The temp table R_D_FEE_ID is cleared and refilled with secList before the join, so
			// only those codes are mapped. Both steps run on conn before the market is checked.
			// SHJYS reads C_SH_CODE, SZJYS reads C_SZ_CODE, and only rows with N_CHECK_STATE = 1
			// are used.
			if (VocabularyConsts.SHJYS.equals(mktcode)) {
				sqlBuffer
						.append(" SELECT A.C_SH_CODE,A.C_YHJ_CODE FROM T_P_AA_ETF_ZQMAP  A JOIN R_D_FEE_ID  B ")
						.append("   ON A.C_SH_CODE=B.ID_D_AC_TD_IVT ").append(" WHERE A.N_CHECK_STATE=1 ");
				pstmt = conn.prepareStatement(sqlBuffer.toString());
				rs = pstmt.executeQuery();
				while (rs.next()) {
					seczqzhMap.put(rs.getString("C_SH_CODE"),
							rs.getString("C_YHJ_CODE"));
				}

				return seczqzhMap;
			} else if (VocabularyConsts.SZJYS.equals(mktcode)) {
				sqlBuffer
						.append(" SELECT A.C_SZ_CODE,A.C_YHJ_CODE FROM T_P_AA_ETF_ZQMAP  A JOIN R_D_FEE_ID  B ")
						.append("   ON A.C_SZ_CODE=B.ID_D_AC_TD_IVT ").append(" WHERE A.N_CHECK_STATE=1 ");
				pstmt = conn.prepareStatement(sqlBuffer.toString());
				rs = pstmt.executeQuery();
				while (rs.next()) {
					seczqzhMap.put(rs.getString("C_SZ_CODE"),
							rs.getString("C_YHJ_CODE"));
				}

				return seczqzhMap;
			}

		} catch (SQLException ex) {
			throw ex;
		} finally {
			DBUtils.cleanUp(rs, pstmt);
			// Runs after each return above, releasing the buffer along with the result set and
			// statement.
			StringUtil.clearStringBuffer(sqlBuffer);
		}
		// Reached only for a market that is neither SHJYS nor SZJYS, and returns the empty map.
		return seczqzhMap;
	}

	public double sumUnitRtnReplaceMoneyBySkep(String port, Date tradeDate,
			String tradeMode) throws SQLException {
		MainBookDAO mainDao = new MainBookDAO();
		mainDao.setDetailLog(detailLog);
		mainDao.setDbConn(getDbConn());
		// Same DAO setup as the other unit-level sum; only the DAO method differs.
		double rtnRelaceMoney = mainDao.sumUnitDetailRtnMoneySortedBySkep(port,
				tradeDate, tradeMode);
		return rtnRelaceMoney;
	}

	/**
	 * 取rqfii产品的退款
	 * @param port
	 * @param tradeDate
	 * @param tradeMode
	 * @return
	 * @throws SQLException
	 */
	public double sumRtnReplaceMoneyForRqfii(String port, Date tradeDate,
			String tradeMode) throws SQLException {
		MainBookDAO mainDao = new MainBookDAO();
		mainDao.setDetailLog(detailLog);
		mainDao.setDbConn(getDbConn());
		// Same DAO setup as sumRtnReplaceMoney, delegating to the DAO method of the same name.
		double rtnRelaceMoney = mainDao.sumRtnReplaceMoneyForRqfii(port,
				tradeDate, tradeMode);
		return rtnRelaceMoney;
	}

    /**
     * Counts the security and direction pairs traded on tradeDate that have no make-up record on
     * accDate. For example, trades A:1, A:-1 and B:1 with make-up A:1 give a count of 2.
     */
    public int getZdjyCount(String port, Date tradeDate, Date accDate) throws Exception {
        int count = 0;
        try {
            Connection conn = getDbConn();

            Map<String, String> tradeSecMap = getTradeSecByDate(conn, port, tradeDate);
            Map<String, String> makeUpSecMap = getMakeUpSecByDate(conn, port, accDate);
            // The make-up query has already run by the time an empty trade map returns 0.
            if (tradeSecMap.isEmpty()) {
                return count;
            }
            for (String key : tradeSecMap.keySet()) {
                if (makeUpSecMap.containsKey(key)) {
                    continue;
                }
                count++;
            }
        } catch (Exception e) {
            // The error is logged at debug level and then rethrown unchanged.
            logger.debug("获取主动交易费笔数出错", e);
            throw e;
        }
        return count;
    }

    private Map<String, String> getTradeSecByDate(Connection conn, String port, Date tradeDate) throws Exception {
        Map<String, String> tradeSecMap = new HashMap<String, String>();
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer buffer = null;
        try {
            buffer = new StringBuffer();
            buffer.append(" SELECT C_SEC_CODE,C_DT_CODE ");
            buffer.append("   FROM T_D_AC_TRADE_IVT ");
            buffer.append("  WHERE C_PORT_CODE = ? ");
            buffer.append("    AND D_TRADE = ? ");
            buffer.append("    AND N_CHECK_STATE = 1 ");
            buffer.append("    AND C_DT_CODE IN ('GPJY_BUY', 'GPJY_SELL') ");
            buffer.append("    GROUP BY C_SEC_CODE, C_DT_CODE ");
            // prepareCall returns a CallableStatement, used here only through its
            // PreparedStatement methods.
            pst = conn.prepareCall(buffer.toString());
            pst.setString(1, port);
            pst.setDate(2, YssFun.toSqlDate(tradeDate));
            rs = pst.executeQuery();
            while (rs.next()) {
                String secCode = rs.getString("C_SEC_CODE");
                String dtCode = rs.getString("C_DT_CODE");

                // Builds the key as code:1 for GPJY_BUY and code:-1 for GPJY_SELL, matching the
                // code:N_WAY keys of the make-up map. For example, a 600000 sell becomes
                // 600000:-1.
                String key = secCode + ":" + ("GPJY_BUY".equalsIgnoreCase(dtCode) ? "1" : "-1");
                // GROUP BY already returns each pair once; this check also skips a repeat if one
                // appears.
                if (tradeSecMap.containsKey(key)) {
                    continue;
                }
                tradeSecMap.put(key, key);
            }
            return tradeSecMap;
        } catch (Exception e) {
            logger.debug("获取当日发生股票交易的券出错", e);
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
            StringUtil.clearStringBuffer(buffer);
        }
    }

    private Map<String, String> getMakeUpSecByDate(Connection conn, String port, Date accDate) throws Exception {
        Map<String, String> makeUpSecMap = new HashMap<String, String>();
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer buffer = null;
        try {
            buffer = new StringBuffer();
            buffer.append(" SELECT MAIN.C_SEC_CODE, MAIN.N_WAY ");
            buffer.append("   FROM T_R_FR_ETF_MAKEUP MAKEUP ");
            buffer.append("   JOIN T_R_FR_ETF_MAIN MAIN ");
            buffer.append("     ON MAIN.C_RELA_NUM = MAKEUP.C_RELA_NUM ");
            buffer.append("  WHERE MAIN.C_PORT_CODE = ? ");
            buffer.append("    AND MAKEUP.D_MAKEUP = ? ");
            // Only make-up rows whose main record has '*' for both the account code and the TD
            // number are counted.
            buffer.append("    AND MAIN.C_SH_ACC_CODE = '*' ");
            buffer.append("    AND MAIN.C_TD_NO = '*' ");
            buffer.append("    GROUP BY MAIN.C_SEC_CODE, MAIN.N_WAY ");
            pst = conn.prepareCall(buffer.toString());
            pst.setString(1, port);
            pst.setDate(2, YssFun.toSqlDate(accDate));
            rs = pst.executeQuery();
            while (rs.next()) {
                String secCode = rs.getString("C_SEC_CODE");
                String way = rs.getString("N_WAY");
                // N_WAY is read as a string, so a pair matches the trade side only when it reads
                // exactly 1 or -1. A form such as 1.0 would not match.
                String key = secCode + ":" + way;
                if (makeUpSecMap.containsKey(key)) {
                    continue;
                }
                makeUpSecMap.put(key, key);
            }
            return makeUpSecMap;
        } catch (Exception e) {
            logger.debug("获取当日有补票的券出错", e);
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
            StringUtil.clearStringBuffer(buffer);
        }
    }
}
