package com.brabelor.dayf.actProvider.statistic.asset;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.SqlWrapper;
import com.brabelor.dayf.actProvider.statistic.asset.dao.AssetStatsDAO;
import com.brabelor.dayf.actProvider.statistic.asset.dao.AssetStatsReportDAO;
import com.brabelor.dayf.actProvider.statistic.asset.service.IAssetStatsService;
import com.brabelor.dayf.actProvider.statistic.inveFee.dao.InveFeeUtilDao;
import com.brabelor.dayf.actProvider.statistic.stock.dao.StockStatsSqlWrapper;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.ao.invefee.pojo.InveFee;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class AssetStatsService extends BaseAct implements IAssetStatsService {

	private AssetStatsReportDAO assetReportDAO = null;

	private AssetStatsDAO assetStatsDAO = null;

	private InveFeeUtilDao inveFeeUtilDao = null;

	/**
	 * 构造按证券代码汇总原币市值的查询sql<br/>
	 * 参数依次为：估值价格标志、估值价格标志（仅非货币基金）、估值日期、组合代码、组合代码、库存日期
	 * @param isHbjj 是否货币基金
	 * @return StringBuffer 原币市值查询sql
	 */
	private StringBuffer buildSecMarketValueSql(boolean isHbjj){
		// The placeholders bind in text order. For the non-money-fund branch that order is: two
		// valuation flags, then a portfolio code and stock date for each of C, C1, C2, C3 and C4,
		// then D's valuation date and portfolio, then the outer portfolio and stock date. When
		// isHbjj is true, only C contributes its portfolio/date pair and there are no flag
		// placeholders. Any join added or reordered here shifts every later index.
		StringBuffer buffer = new StringBuffer();
		buffer.append(" SELECT SUM(N_ORIG_MV) AS N_ORIG_MV, C_SEC_CODE FROM ( SELECT ");
		// A money-fund row with a zero or missing valuation price falls back to cost plus the
		// ZQTZ_GYBD balance. Otherwise it uses amount times price, rounded to 2 decimals.
		if (isHbjj) {
			buffer.append(" CASE WHEN NVL(D.N_VA_PRICE,0) = 0 THEN round(A.N_ORIG_MONEY + NVL (C.N_ORIG_MONEY, 0),2) ");
			buffer.append(" ELSE round(A.N_AMOUNT * NVL(D.N_VA_PRICE,0),2) END AS N_ORIG_MV ");
			buffer.append(" , A.C_SEC_CODE ");
		} else {
			//证券统计原币市值
			buffer.append(" CASE WHEN A.C_SEC_VAR_CODE LIKE 'ZQ%' AND A.C_DV_INVEST_CLS = 'IC_HM' ");
			buffer.append(" AND ? = '1' AND (D.C_SUSPENSION NOT LIKE '无行情%' AND D.C_SUSPENSION NOT LIKE '成本估值%') ");
			buffer.append(" THEN ROUND(NVL(D.N_VA_PRICE,0) * A.N_AMOUNT,2) ");
			buffer.append(" WHEN A.C_SEC_VAR_CODE LIKE 'ZQ%' AND A.C_DV_INVEST_CLS = 'IC_HM' ");
			buffer.append(" AND ? = '1' AND (D.C_SUSPENSION LIKE '无行情%' OR D.C_SUSPENSION LIKE '成本估值%') ");
			buffer.append(" THEN ROUND(A.N_ORIG_MONEY + NVL(C1.N_ORIG_MONEY, 0),2) ");
			// Rows for these two items add C4 and C3 instead of C, C1 and C2, so each item pulls
			// only its own adjustments.
			buffer.append(" WHEN A.C_DAI_CODE IN ('YSGJ_CB','YSGJ_CDCB') THEN ROUND(A.N_ORIG_MONEY + NVL(C4.N_ORIG_MONEY, 0) + NVL(C3.N_ORIG_MONEY, 0),2) ");
			buffer.append(" ELSE ROUND(A.N_ORIG_MONEY + NVL (C.N_ORIG_MONEY, 0) ");
			buffer.append(" + NVL (C1.N_ORIG_MONEY, 0)+NVL(C2.N_ORIG_MONEY,0),2) ");
			buffer.append(" END AS N_ORIG_MV ");
			buffer.append(" , A.C_SEC_CODE ");
		}
		buffer.append(" FROM R_D_AI_STOCK A ");
		// This is a LEFT JOIN, but the WHERE filter on B.C_STOCK_CLS discards rows with no
		// matching B entry.
		buffer.append(" LEFT JOIN ");
		buffer.append(" (SELECT   C_DAI_CODE, N_FUND_WAY,C_STOCK_CLS FROM T_S_DAI_ITEM) B ");
		buffer.append(" ON A.C_DAI_CODE = B.C_DAI_CODE ");

		if (isHbjj) {
			//C：ZQTZ_GYBD 核算项库存
			buffer.append(" LEFT JOIN ( ");
			buffer.append(getStockActItemSql(AccountItems.ZQTZ_GYBD.name()));
			buffer.append(" ) C ");
			buffer.append(" ON (   A.C_DC_CODE = C.C_DC_CODE ");
			buffer.append(" AND A.C_SEC_CODE = C.C_SEC_CODE ");
			buffer.append(" AND A.C_SEC_VAR_CODE = C.C_SEC_VAR_CODE) ");
			buffer.append(" AND A.C_MKT_CODE = C.C_MKT_CODE ");
			buffer.append(" AND A.C_DTA_CODE = C.C_DTA_CODE ");
			buffer.append(" AND A.C_DV_ISSUE_MODE = C.C_DV_ISSUE_MODE ");
			buffer.append(" AND A.C_DV_VAR_DUR = C.C_DV_VAR_DUR ");
			buffer.append(" AND A.C_DV_INVEST_CLS = C.C_DV_INVEST_CLS ");

		} else {
			//C：ZQTZ_GYBD 核算项库存
			buffer.append(" LEFT JOIN ( ");
			buffer.append(getStockActItemSql(AccountItems.ZQTZ_GYBD.name()));
			buffer.append(" ) C ");
			buffer.append(" ON ( A.C_DC_CODE = C.C_DC_CODE ");
			buffer.append(" AND A.C_SEC_CODE = C.C_SEC_CODE ");
			buffer.append(" AND A.C_SEC_VAR_CODE = C.C_SEC_VAR_CODE) ");
			buffer.append(" AND A.C_MKT_CODE = C.C_MKT_CODE ");
			buffer.append(" AND A.C_DTA_CODE = C.C_DTA_CODE ");
			buffer.append(" AND A.C_DV_ISSUE_MODE = C.C_DV_ISSUE_MODE ");
			buffer.append(" AND A.C_DV_VAR_DUR = C.C_DV_VAR_DUR ");
			buffer.append(" AND A.C_DV_INVEST_CLS = C.C_DV_INVEST_CLS ");

			//C1：ZQTZ_YZJ 核算项库存
			buffer.append(" LEFT JOIN ( ");
			buffer.append(getStockActItemSql(AccountItems.ZQTZ_YZJ.name()));
			buffer.append(" ) C1 ");
			buffer.append(" ON ( A.C_DC_CODE = C1.C_DC_CODE ");
			buffer.append(" AND A.C_SEC_CODE = C1.C_SEC_CODE ");
			buffer.append(" AND A.C_SEC_VAR_CODE = C1.C_SEC_VAR_CODE) ");
			buffer.append(" AND A.C_MKT_CODE = C1.C_MKT_CODE ");
			buffer.append(" AND A.C_DTA_CODE = C1.C_DTA_CODE ");
			buffer.append(" AND A.C_DV_ISSUE_MODE = C1.C_DV_ISSUE_MODE ");
			buffer.append(" AND A.C_DV_VAR_DUR = C1.C_DV_VAR_DUR ");
			buffer.append(" AND A.C_DV_INVEST_CLS = C1.C_DV_INVEST_CLS ");

			//C2：JZZB 核算项库存
			buffer.append(" LEFT JOIN ( ");
			buffer.append(getStockActItemSql(AccountItems.JZZB.name()));
			buffer.append(" ) C2 ");
			buffer.append(" ON (   A.C_DC_CODE = C2.C_DC_CODE ");
			buffer.append(" AND A.C_SEC_CODE = C2.C_SEC_CODE ");
			buffer.append(" AND A.C_SEC_VAR_CODE = C2.C_SEC_VAR_CODE) ");
			buffer.append(" AND A.C_MKT_CODE = C2.C_MKT_CODE ");
			buffer.append(" AND A.C_DTA_CODE = C2.C_DTA_CODE ");
			buffer.append(" AND A.C_DV_ISSUE_MODE = C2.C_DV_ISSUE_MODE ");
			buffer.append(" AND A.C_DV_VAR_DUR = C2.C_DV_VAR_DUR ");
			buffer.append(" AND A.C_DV_INVEST_CLS = C2.C_DV_INVEST_CLS ");

			//C3：YSGJ_GYBD 核算项库存
			buffer.append(" LEFT JOIN ( ");
			buffer.append(getStockActItemSql(AccountItems.YSGJ_GYBD.name()));
			buffer.append(" ) C3 ");
			buffer.append(" ON (   A.C_DC_CODE = C3.C_DC_CODE ");
			buffer.append(" AND A.C_SEC_CODE = C3.C_SEC_CODE ");
			buffer.append(" AND A.C_SEC_VAR_CODE = C3.C_SEC_VAR_CODE) ");
			buffer.append(" AND A.C_MKT_CODE = C3.C_MKT_CODE ");
			buffer.append(" AND A.C_DTA_CODE = C3.C_DTA_CODE ");
			buffer.append(" AND A.C_DV_ISSUE_MODE = C3.C_DV_ISSUE_MODE ");
			buffer.append(" AND A.C_DV_VAR_DUR = C3.C_DV_VAR_DUR ");
			buffer.append(" AND A.C_DV_INVEST_CLS = C3.C_DV_INVEST_CLS ");

			//C4：YSGJ_CDCB 核算项库存
			buffer.append(" LEFT JOIN ( ");
			buffer.append(getStockActItemSql(AccountItems.YSGJ_CDCB.name()));
			buffer.append(" ) C4 ");
			buffer.append(" ON (   A.C_DC_CODE = C4.C_DC_CODE ");
			buffer.append(" AND A.C_SEC_CODE = C4.C_SEC_CODE ");
			buffer.append(" AND A.C_SEC_VAR_CODE = C4.C_SEC_VAR_CODE) ");
			buffer.append(" AND A.C_MKT_CODE = C4.C_MKT_CODE ");
			buffer.append(" AND A.C_DTA_CODE = C4.C_DTA_CODE ");
			buffer.append(" AND A.C_DV_ISSUE_MODE = C4.C_DV_ISSUE_MODE ");
			buffer.append(" AND A.C_DV_VAR_DUR = C4.C_DV_VAR_DUR ");
			buffer.append(" AND A.C_DV_INVEST_CLS = C4.C_DV_INVEST_CLS ");
		}

		// Prices for this portfolio and for the blank portfolio ' ' can both match. In that case a
		// holding joins twice and is counted twice in the SUM.
		buffer.append(" LEFT JOIN ");
		buffer.append(" (SELECT D_VAL_ACCT, C_VAL_PR_CODE, C_DV_INVEST_CLS, ");
		buffer.append(" N_VA_PRICE, C_SUSPENSION, C_DV_ISSUE_MODE, ");
		buffer.append(" N_PRICE_BUY, N_PRICE_SELL, N_PRICE_CLOSE, ");
		buffer.append(" N_PRICE_DIGIT FROM T_D_AI_VAL_PR ");
		buffer.append(" WHERE C_PR_TYPE = 'P' AND D_VAL_ACCT = ? ");
		buffer.append(" AND (C_PORT_CODE = ? OR C_PORT_CODE = ' ') AND N_CHECK_STATE = 1 ) D ");
		buffer.append(" ON (A.C_SEC_CODE = D.C_VAL_PR_CODE ");
		buffer.append(" AND A.C_DV_INVEST_CLS = D.C_DV_INVEST_CLS ");
		buffer.append(" AND A.C_DV_ISSUE_MODE = D.C_DV_ISSUE_MODE) ");
		// Month codes ending in '00' are excluded here, as in the sub-queries.
		buffer.append(" WHERE SUBSTR(A.C_YEAR_MONTH,-2,2) <> '00' and B.C_STOCK_CLS = 'SEC' ");
		buffer.append(" AND A.C_PORT_CODE = ? AND A.D_STOCK = ? ");
		buffer.append(" AND A.C_DAI_CODE IN ('ZQTZ_CB', 'YSGJ_CB') AND A.C_SEC_VAR_CODE IN (SELECT ID_D_AC_TD_IVT FROM R_D_FEE_ID)");
		// Market values are summed per security, so several stock rows for one code give one
		// total.
		buffer.append(" ) GROUP BY C_SEC_CODE");

		return buffer;
	}

	/**
	 * The item code is inlined as a literal and the result carries two placeholders: portfolio,
	 * then stock date. Balances are multiplied by the item's N_FUND_WAY. The ON 1=1 join attaches
	 * that single factor to every row. If the item has no T_S_DAI_ITEM row, the money is null, and
	 * the caller's NVL turns it into 0.
	 */
	private StringBuffer getStockActItemSql(String actItem) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(" SELECT A.C_DC_CODE, A.C_SEC_CODE, A.C_SEC_VAR_CODE, ");
		buffer.append(" A.C_MKT_CODE, A.C_DTA_CODE, A.C_DV_ISSUE_MODE, ");
		buffer.append(" A.C_DV_VAR_DUR, A.C_DV_INVEST_CLS, ");
		buffer.append(" A.N_ORIG_MONEY * B.N_FUND_WAY AS N_ORIG_MONEY , ");
		buffer.append(" A.N_PORT_MONEY * B.N_FUND_WAY AS N_PORT_MONEY , ");
		buffer.append(" A.C_DAI_CODE, A.C_KM_CODE, A.C_KM_NAME, ");
		buffer.append(" A.C_DV_KM_CLS, A.C_KM_CODE_T ");
		buffer.append(" FROM R_D_AI_STOCK A ");
		buffer.append(" LEFT JOIN (SELECT N_FUND_WAY FROM T_S_DAI_ITEM B ");
		buffer.append(" WHERE B.C_DAI_CODE = ");
		buffer.append("'").append( actItem ).append("' ");
		buffer.append(" ) B ON 1=1 ");
		buffer.append(" WHERE substr(a.c_year_month,-2,2) <> '00' and ");
		buffer.append(" A.C_PORT_CODE = ?  AND A.D_STOCK = ? ");
		buffer.append(" AND A.C_DAI_CODE = ").append("'").append(actItem).append("' ");
		return buffer;
	}

	/**
	 * 取得计提期间中最大的分级累计单位净值
	 * @param invefee 费用对象
	 * @param startDate 计提日期起始值
	 * @param endDate 计提日期结束值（不含）
	 * @param state true：不判断确认日，每天都取净值；false：非确认日不取净值
	 * @return double 计提期间中最大的分级累计单位净值
	 * @throws Exception
	 */
	public double getMaxFqLjdwjz(InveFee invefee, Date startDate, Date endDate, boolean state) throws Exception {
		//筛选计提期间中分级单位净值最大的那个交易日
        double result = 0.0; // 最大的分级单位净值
		double tmp = 0.0; // 临时分级单位净值
		// endDate is excluded. For example, a start of the 1st and an end of the 4th give 3 days:
		// the 1st, 2nd and 3rd.
		int dateDiff = YssFun.dateDiff(startDate, endDate);
		for (int i = 0; i < dateDiff; i++) {
			// 判断费用日期是否为非确认日，state为true时无需判断确认日
			if (!inveFeeUtilDao.IsDvDayType(invefee, YssFun.addDay(startDate, i)) && !state) {
				tmp = 0;
			} else {
				//获取当日的分级单位净值
				tmp = getFqLjdwjz(invefee.getC_PORT_CODE(), YssFun.addDay(startDate, i));
			}
			// The result never drops below 0.0, so an empty range or all-zero days return 0.
			if (tmp > result) {
				result = tmp;
			}
		}
		return result;

	}

	/**
	 * 取各开放日期间中最大的分级累计单位净值
	 * @param invefee 费用对象
	 */
	public double getKfrMaxFqLjdwjz(InveFee invefee) throws Exception {
		StringBuffer bufSql = new StringBuffer();
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			bufSql.append(" SELECT D_TO_LIST,D_OFF_LIST ");
			bufSql.append(" FROM T_P_AA_PORT_CLS_DAY ");
			// Only checked open-day (KFR) periods of the portfolio are scanned. If there are none,
			// the method returns 0.
			bufSql.append(" WHERE C_PORT_CODE = ?  and N_CHECK_STATE = 1  AND C_DV_DATE_TYPE ='KFR' ");
			pst = getDbConn().prepareStatement (bufSql.toString());
			pst.setString(1, invefee.getC_PORT_CODE());
			rs = pst.executeQuery();

			double NAV0 = 0;
			while (rs.next()) {
				// One day is added because getMaxFqLjdwjz excludes its end date, and D_OFF_LIST
				// should be included.
				double dwjz = getMaxFqLjdwjz(invefee, rs.getDate("D_TO_LIST"), YssFun.addDay(rs.getDate("D_OFF_LIST"), 1), true);
				if (dwjz > NAV0) {
					NAV0 = dwjz;
				}
			}

			return NAV0;
		} catch (Exception ex) {
			logger.log(ex.getMessage(), ex);
			throw ex;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(bufSql);
		}
	}
	
	
	public double getSelectionFeeBalance(String portCode, String portClsCode,
			String actItemCode, String feeCode, Date startDate,Date accDate, int nWay) throws Exception {		
		double result = 0D;
		Object[] params = new Object[] { portCode, portClsCode, actItemCode,
				feeCode, startDate, accDate,nWay};
		
		// 参数有误,直接返回余额为0
		for (int i = 0; i < params.length; i++) {
			// If any argument is null, the balance is 0 and no query runs.
			if (params[i] == null || params[i].toString().trim() == null)
				return 0;
		}
		Connection connection = null;

		try {
			// DAO 尚无连接时从连接池取得连接
			if (assetReportDAO.getDbConn() == null) {
				connection = DbPoolFactory.getInstance().getPool()
						.getConnection();
				assetReportDAO.setDbConn(connection);
			}

			// 调用DAO方法获得余额
			result = assetReportDAO.getSelectionFeeBalance(portCode,
					portClsCode, actItemCode, feeCode, startDate,  accDate,nWay);
		} catch (Exception e) {
			// Errors are printed and swallowed, so callers see 0 rather than an exception.
			e.printStackTrace();
			return result;
		} finally {
			DbFun.releaseConnection(connection);
		}

		return result;
	}

	/**
	 * 获取指定组合、分级、日期、核算项及流向的发生额
	 * @param portCode          组合代码
	 * @param portCls           分级代码
	 * @param actDate           日期
	 * @param daiCode           核算项代码
	 * @param nWay              流向
	 * @return				发生额
	 * */
	public double sumDaiCode(String portCode, String portCls, Date actDate, String daiCode,
			int nWay) throws Exception{
		return assetStatsDAO.sumDaiCode(portCode, portCls, actDate, daiCode, nWay);
	}

	/**
	 * 根据组合代码，期间列表，分级组合 ，核算项，方向 核算元素获取发生额
	 */
	public double accrualFuncDaiCodeList(String portCode, Date startDate, Date endDate, String productgrade,
										 List<String> actDaiCode, int way,
										 String balanceType, List<String> elementList) throws SQLException {
		ResultSet rs = null;
		String str = "";
		String strCond = "";
		String queryFieldsClause = null;
		double value = 0;
		PreparedStatement pst = null;
		// A null or blank grade adds no grade filter and no grade placeholder.
		boolean hasPortCls = !(productgrade == null || "".equalsIgnoreCase(productgrade.trim()));
		if (hasPortCls) {
			strCond = " AND A.C_PORT_CLS_CODE = ? ";
		}
		// The item codes are inlined into the SQL text rather than bound.
		strCond = new StringBuilder(strCond).append(" AND A.C_DAI_CODE IN (".concat(SqlWrapper.sqlFieldsCondition(actDaiCode)).concat(")")).toString();
		strCond = new StringBuilder(strCond).append(" AND A.N_WAY = ? ").toString();//流向
		try {
			//获取核算元素SQL
			strCond = new StringBuilder(strCond).append(getactElementSql(elementList)).toString();
			//从历史表里取
			String actSql = StockStatsSqlWrapper.getSelectSqlFromActTable(null, strCond);
			//从临时表里取
			String tempActSql = StockStatsSqlWrapper.getSelectSqlFromTempActTable(null, strCond);
			StringBuffer buff = new StringBuffer();
			buff.append(" SELECT SUM(N_AMOUNT) AS N_AMOUNT,SUM(N_ORIG_MONEY) AS N_ORIG_MONEY,SUM(N_PORT_MONEY) AS N_PORT_MONEY");
			buff.append(queryFieldsClause == null ? VocabularyConsts.Blank : new StringBuilder(",").append(queryFieldsClause).toString());
			// History and temporary tables are combined with UNION ALL, so a row present in both
			// is summed twice.
			buff.append(" FROM ( ").append(actSql).append(" UNION ALL ").append(tempActSql).append(" ) A");
			str = buff.toString();
			pst = this.getDbConn().prepareStatement(str);
			int paramIndex = 1;
			// Each half of the union takes portfolio, start, end, then the optional grade, then
			// way. The second half repeats the same values.
			pst.setString(paramIndex++, portCode);
			pst.setDate(paramIndex++, YssFun.toSqlDate(startDate));
			pst.setDate(paramIndex++, YssFun.toSqlDate(endDate));
			if (hasPortCls) {
				pst.setString(paramIndex++, productgrade);
			}
			pst.setInt(paramIndex++, way);
			pst.setString(paramIndex++, portCode);
			pst.setDate(paramIndex++, YssFun.toSqlDate(startDate));
			pst.setDate(paramIndex++, YssFun.toSqlDate(endDate));
			if (hasPortCls) {
				pst.setString(paramIndex++, productgrade);
			}
			pst.setInt(paramIndex++, way);
			rs = pst.executeQuery();
			if (rs.next()) {
				// "1" selects original money and "0" selects amount. Any other value, including
				// null, selects portfolio money.
				if ("1".equals(balanceType)) {
					value = rs.getDouble("N_ORIG_MONEY");
				} else if ("0".equals(balanceType)) {
					value = rs.getDouble("N_AMOUNT");
				} else {
					value = rs.getDouble("N_PORT_MONEY");
				}
			}
		} catch (SQLException e) {
			// SQL errors are logged and the method returns 0.
			logger.log("根据组合代码，期间列表，分级组合 ，核算项，方向 核算元素获取发生额时失败!", e);
			return value;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return value;
	}

	/**
	 * 汇总净值收益率参数不为0的各分级资产净值；满足条件时再加上分级 PORTA 的资产净值
	 */
	public double assetclszcjz(String port, Date accDate, String PORTA, double Razhj, double Ra) throws SQLException,
			YssException {
		double netValue = 0.0;
		ResultSet rs = null;
		PreparedStatement pst = null;
		StringBuffer buffer = new StringBuffer();
		buffer.append("select C_PORT_CLS_CODE from T_P_AO_PARAMS where c_port_code = ? ");
		// Rows with the blank class code ' ' belong to the portfolio itself and are excluded.
		// to_number fails the query if a value is not numeric.
		buffer.append(" and c_dsp_code = 'SV_ZB_JZSYL' and to_number(c_dv_params_value) != 0 and c_port_cls_code != ' ' ");
		try {
			pst = getDbConn().prepareStatement(buffer.toString());
			pst.setString(1, port);
			rs = pst.executeQuery();
			while (rs.next()) {
				netValue += getfjzcjz(port, rs.getString("C_PORT_CLS_CODE"), accDate);
			}
		} catch (SQLException e) {
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		// PORTA is added on top of the loop total only when Razhj is nonzero and Ra is zero. If
		// PORTA also appears in the loop, it is counted twice.
		if (PORTA != null && Razhj != 0.0 && Ra == 0.0) {
			netValue += getfjzcjz(port, PORTA, accDate);
		}
		return netValue;
	}
	
}
