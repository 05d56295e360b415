/*
 * Reads accounting voucher data (the checked table T_D_AI_ACT_VAL and its counterpart
 * R_D_AI_ACT_VAL), the asset statistics table T_R_FR_ASTSTAT and the special-fee table
 * T_D_AC_SPECIALFEE to produce sums, single values and Asset rows. Each method builds its SQL
 * text, binds positional parameters in the exact order the placeholders appear, reads the result
 * and closes its statement in finally. All methods except the String-date queryAssetList run on
 * the connection held by BaseAct, so that connection must be set first. totalRevenueOper combines
 * the income and fee sums, and doSpecialFee runs a delete before an insert on the same key.
 */
package com.brabelor.dayf.actProvider.statistic.asset.dao;

import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.statistic.asset.pojo.Asset;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.stock.dao.StockStatsSqlWrapper;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.para.ao.invefee.pojo.InveFee;

import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 资产统计表 的相关处理 
 *
 */
public class AssetStatsDAO extends BaseAct {

	/**
	 * Leaves the BaseAct connection unset, so setDbConn must be called before any method that uses
	 * getDbConn.
	 */
	public AssetStatsDAO() {
	}
	
	/**
	 * Stores the given connection on BaseAct; every query here except the String-date
	 * queryAssetList then runs on it.
	 */
	public AssetStatsDAO(Connection conn) {
		setDbConn(conn);
	}
	
	/**
	 * 按照条件查询分录统计的数据.
	 * @param portCode 组合
	 * @param startDate 起始日期
	 * @param endDate 结束日期
	 * @param actDaiCode 分录
	 * @param queryCondsMap 查询条件.
	 * @return 统计分析的数据.
	 */
	public ArithResult actStatistic(String portCode, Date startDate,
 Date endDate,
			String actDaiCode, HashMap<String, String> queryCondsMap)
			throws SQLException {
		ResultSet rs = null;
		String str = "";
		String strCond = "";
		String queryFieldsClause = null;
		PreparedStatement pst = null;
		ArithResult result = null;
		try {
			result = new ArithResult();
			// The leading placeholder filters on actDaiCode; the map conditions are inlined as
			// literals and add no placeholders.
			strCond += " AND A.C_DAI_CODE = ? " + getactElementSql(queryCondsMap);

			// The same condition string goes into both selects, so the act-table and
			// temp-act-table branches filter identically before UNION ALL merges them.
			String actSql = StockStatsSqlWrapper.getSelectSqlFromActTable(null, strCond);
			String tempActSql = StockStatsSqlWrapper.getSelectSqlFromTempActTable(null, strCond);

			StringBuffer buff = new StringBuffer();
			// An aggregate with no GROUP BY always returns exactly one row; if no voucher matches,
			// each SUM is SQL NULL.
			buff.append(" SELECT SUM(N_AMOUNT) AS N_AMOUNT,SUM(N_ORIG_MONEY) AS N_ORIG_MONEY,SUM(N_PORT_MONEY) AS N_PORT_MONEY");
			buff.append(queryFieldsClause == null ? VocabularyConsts.Blank : ("," + queryFieldsClause));
			buff.append(" FROM ( ").append(actSql).append(" UNION ALL ").append(tempActSql)
					.append(" ) A");
			
			str = buff.toString();
			pst = getDbConn().prepareStatement(str);
			// Parameters 1 to 4 bind the act-table branch and 5 to 8 the temp-act branch, in the
			// order the UNION ALL concatenates them; in each branch actDaiCode is fourth, matching
			// the ? placed in strCond.
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(startDate));
			pst.setDate(3, YssFun.toSqlDate(endDate));
			pst.setString(4, actDaiCode);
			
			pst.setString(5, portCode);
			pst.setDate(6, YssFun.toSqlDate(startDate));
			pst.setDate(7, YssFun.toSqlDate(endDate));
			pst.setString(8, actDaiCode);
			rs = pst.executeQuery();
			// JDBC getDouble turns a NULL sum into 0, so an empty match yields amounts of 0 rather
			// than an exception.
			if (rs.next()) {
				result.setOrigMoney(rs.getDouble("N_ORIG_MONEY"));
				result.setPortMoney(rs.getDouble("N_PORT_MONEY"));
				result.setAmount(rs.getDouble("N_AMOUNT"));
			}
		} catch (SQLException e) {
			logger.log("获取数据时失败!", e);
			// The exception is logged and rethrown, so callers see the failure; the finally block
			// still closes the result set and statement.
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return result;
	}

	/**
	 * 分录正反向统计数据  .
	 * @param portCode 组合
	 * @param startDate 起始日期
	 * @param endDate 结束日期
	 * @param queryCondsMap 查询条件.
	 * @return 统计数据
	 */
	public ArithResult actStatistic(String portCode, Date startDate,
			Date endDate, HashMap<String, String> queryCondsMap)
			throws SQLException {
		ResultSet rs = null;
		String str = "";
		String strCond = "";
		String queryFieldsClause = null;
		PreparedStatement pst = null;
		ArithResult result = null;
		try {
			result = new ArithResult();
			// Unlike the overload above, no dai-code placeholder is added, so each branch takes
			// three parameters and six are bound in total.
			strCond += getactElementSql(queryCondsMap);

			String actSql = StockStatsSqlWrapper.getSelectSqlFromActTable(null, strCond);
			String tempActSql = StockStatsSqlWrapper.getSelectSqlFromTempActTable(null, strCond);

			StringBuffer buff = new StringBuffer();
			buff.append(" SELECT SUM(N_AMOUNT) AS N_AMOUNT,SUM(N_ORIG_MONEY) AS N_ORIG_MONEY,SUM(N_PORT_MONEY) AS N_PORT_MONEY");
			buff.append(queryFieldsClause == null ? VocabularyConsts.Blank : ("," + queryFieldsClause));
			buff.append(" FROM ( ").append(actSql).append(" UNION ALL ").append(tempActSql)
					.append(" ) A");
			
			str = buff.toString();
			pst = getDbConn().prepareStatement(str);
			// The running index keeps the binds in placeholder order: port, start and end for the
			// act branch, then the same three for the temp-act branch.
			int index = 1;
			pst.setString(index++, portCode);
			pst.setDate(index++, YssFun.toSqlDate(startDate));
			pst.setDate(index++, YssFun.toSqlDate(endDate));
			pst.setString(index++, portCode);
			pst.setDate(index++, YssFun.toSqlDate(startDate));
			pst.setDate(index++, YssFun.toSqlDate(endDate));
			rs = pst.executeQuery();
			if (rs.next()) {
				result.setOrigMoney(rs.getDouble("N_ORIG_MONEY"));
				result.setPortMoney(rs.getDouble("N_PORT_MONEY"));
				result.setAmount(rs.getDouble("N_AMOUNT"));
			}
		} catch (SQLException e) {
			logger.log("获取数据时失败!", e);
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return result;
	}

	/**
	 * Turns each map entry into " AND key = 'value' " for inlining into the WHERE clause. An empty
	 * map returns "" and adds no filter; a null map throws on isEmpty. Entries are joined with
	 * AND, so the HashMap's unspecified iteration order does not change the result.
	 */
	private String getactElementSql(HashMap<String, String> condsMap) {
		StringBuffer buffer = new StringBuffer();
		if (condsMap.isEmpty()) {
			return "";
		}
		Iterator<Map.Entry<String, String>> iter = condsMap.entrySet()
				.iterator();
		while (iter.hasNext()) {
			@SuppressWarnings("rawtypes")
			Map.Entry entry = (Map.Entry) iter.next();
			String key = (String) entry.getKey();
			String val = (String) entry.getValue();
			// 转义单引号, 防止值截断SQL字面量
			String safeVal = val == null ? val : val.replace("'", "''");
			buffer.append(" AND ").append(key).append(" = '").append(safeVal)
					.append("' ");
		}
		return buffer.toString();
	}

	/**
	 * 获得总费用.
	 * @return 总费用.
	 */
	public double aquireTotalFee(Date startDate, Date endDate, String port)
			throws SQLException {
		double value = 0;
		// A missing port or date returns 0 without touching the database.
		if (port == null || startDate == null || endDate == null) {
			return 0;
		}
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buffer = new StringBuffer();
		// The outer NVL(SUM) adds the two branch totals and yields 0 when both are NULL.
		buffer.append(" SELECT NVL(SUM(A.N_PORT_COST),0) N_PORT_COST FROM (");
		// Each row contributes port money × fund way × direction. The ON clause keeps only fund
		// way 1, so a row of 100 with n_way -1 adds -100.
		buffer.append(" SELECT NVL(SUM(ACT.N_PORT_MONEY * B.N_FUND_WAY * act.n_way), 0) N_PORT_COST ");
		buffer.append(" FROM T_D_AI_ACT_VAL ACT ");
		buffer.append(" JOIN (SELECT C_DAI_CODE, N_FUND_WAY FROM T_S_DAI_ITEM WHERE C_DV_KM_CLS = 'KC_SY') B ");
		// The fund-way filter sits in the ON clause here and inside the subquery in the second
		// branch; with an inner join both keep the same rows.
		buffer.append(" ON ACT.C_DAI_CODE = B.C_DAI_CODE and N_FUND_WAY = 1");
		buffer.append(" WHERE ACT.C_PORT_CODE = ? ");
		// BETWEEN includes both dates. The T branch counts only check state 1, the R branch has no
		// state filter, and both exclude item SYJZ_JZSY.
		buffer.append(" AND ACT.D_CHK_ACC  between  ? and ?  AND ACT.N_CHECK_STATE = 1 AND ACT.C_DVA_ITEM_CODE != 'SYJZ_JZSY' ");
		buffer.append("UNION ALL ");
		buffer.append("SELECT NVL(SUM(RACT.N_PORT_MONEY * C.N_FUND_WAY * ract.n_way), 0) N_PORT_COST ");
		buffer.append(" FROM R_D_AI_ACT_VAL RACT ");
		buffer.append("JOIN (SELECT C_DAI_CODE, N_FUND_WAY ");
		buffer.append("  FROM T_S_DAI_ITEM "); 
		buffer.append(" WHERE C_DV_KM_CLS = 'KC_SY' and N_FUND_WAY = 1) C ");
		buffer.append(" ON RACT.C_DAI_CODE = C.C_DAI_CODE  ");
		buffer.append(" WHERE RACT.C_PORT_CODE = ? ");
		buffer.append(" AND RACT.D_CHK_ACC between  ? and ?  AND RACT.C_DVA_ITEM_CODE != 'SYJZ_JZSY') A ");
		java.sql.Date sqlStartDate = YssFun.toSqlDate(startDate);
		java.sql.Date sqlEndDate = YssFun.toSqlDate(endDate);
		try {
			// Six values fill the two branches in order: port, start, end, then the same three
			// again.
			Object[] params = new Object[] { port, sqlStartDate, sqlEndDate,
					port, sqlStartDate, sqlEndDate };
			pst = QueryRunner.preparedStatement(getDbConn(),
					buffer.toString(), params);
			rs = pst.executeQuery();
			if (rs.next()) {
				value = rs.getDouble("N_PORT_COST");
			}
		} catch (SQLException e) {
			logger.log("根据组合 起始日期 结束日期 获取总费用时失败!", e);
			throw e;
		} finally {
			// Releases the result set and statement even when the query throws.
			DBUtils.cleanUp(rs, pst);
		}
		return value;
	}
	
	/**
	 * 获得总收益.
	 * @return 总收益.
	 */
	public double aquireTotalIncome(Date startDate, Date endDate, String port)
			throws SQLException {
		double value = 0;
		if (port == null || startDate == null || endDate == null) {
			return 0;
		}
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buffer = new StringBuffer();
		// Same query as aquireTotalFee except the item filter keeps fund way -1.
		buffer.append(" SELECT NVL(SUM(A.N_PORT_COST),0) N_PORT_COST FROM (");
		buffer.append(" SELECT NVL(SUM(ACT.N_PORT_MONEY * B.N_FUND_WAY * act.n_way), 0) N_PORT_COST ");
		buffer.append(" FROM T_D_AI_ACT_VAL ACT ");
		buffer.append(" JOIN (SELECT C_DAI_CODE, N_FUND_WAY FROM T_S_DAI_ITEM WHERE C_DV_KM_CLS = 'KC_SY') B ");
		// With fund way -1 the sign flips: port money 100 with n_way 1 adds -100 to the sum.
		buffer.append(" ON ACT.C_DAI_CODE = B.C_DAI_CODE and N_FUND_WAY = -1");
		buffer.append(" WHERE ACT.C_PORT_CODE = ? ");
		buffer.append(" AND ACT.D_CHK_ACC  between  ? and ?  AND ACT.N_CHECK_STATE = 1 AND ACT.C_DVA_ITEM_CODE != 'SYJZ_JZSY' ");
		buffer.append("UNION ALL ");
		buffer.append("SELECT NVL(SUM(RACT.N_PORT_MONEY * C.N_FUND_WAY * ract.n_way), 0) N_PORT_COST ");
		buffer.append(" FROM R_D_AI_ACT_VAL RACT ");
		buffer.append("JOIN (SELECT C_DAI_CODE, N_FUND_WAY ");
		buffer.append("  FROM T_S_DAI_ITEM "); 
		// The R branch applies the same -1 filter inside the subquery.
		buffer.append(" WHERE C_DV_KM_CLS = 'KC_SY' and N_FUND_WAY = -1) C ");
		buffer.append(" ON RACT.C_DAI_CODE = C.C_DAI_CODE  ");
		buffer.append(" WHERE RACT.C_PORT_CODE = ? ");
		buffer.append(" AND RACT.D_CHK_ACC between  ? and ?  AND RACT.C_DVA_ITEM_CODE != 'SYJZ_JZSY') A ");
		java.sql.Date sqlStartDate = YssFun.toSqlDate(startDate);
		java.sql.Date sqlEndDate = YssFun.toSqlDate(endDate);
		try {
			Object[] params = new Object[] { port, sqlStartDate, sqlEndDate,
					port, sqlStartDate, sqlEndDate };
			pst = QueryRunner.preparedStatement(getDbConn(),
					buffer.toString(), params);
			rs = pst.executeQuery();
			if (rs.next()) {
				value = rs.getDouble("N_PORT_COST");
			}
		} catch (SQLException e) {
			logger.log("根据组合 起始日期 结束日期 获取总收益时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return value;
	}
	
	/**
	 * 总收益减去总费用.
	 * @return 营业收入减营业费用(元).
	 */
	public double totalRevenueOper(Date assetStatsDate,
			String port) throws SQLException {
		// Returns 0 without a query when port or date is missing.
		double value = 0.0000000;
		if (port == null || assetStatsDate == null) {
			return 0;
		}
		// Start and end are both assetStatsDate, so the two sums cover that one day only.
		double income = aquireTotalIncome(assetStatsDate, assetStatsDate, port);
		double fee = aquireTotalFee(assetStatsDate, assetStatsDate, port);
		// Income minus fee for the day; with income 500 and fee 120 the result is 380.
		value = income - fee;
		return value;
	}
	/**
	 * 分级基金版本, 始终返回0.
	 * @return 0.
	 */
	public double totalRevenueOper(Date assetStatsDate,
			String port,String classPort) throws SQLException {
		// The parameters are not read and no query runs.
		double value = 0.0000000;
		return value;
	}
	
	/**
	 * 获取存款收益.
	 * @return 存款收益
	 */
	public double aquireDepositIncome(Date startDate, Date endDate, String port)
			throws SQLException {
		// No null guard here: port and dates go straight into the binds.
		double value = 0;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buffer = new StringBuffer();
		// Both branches sum port money × fund way × direction over every item code, with no KC_SY
		// or fund-way filter.
		buffer.append(" SELECT NVL(SUM(A.N_PORT_COST),0) N_PORT_COST FROM ( ");
		buffer.append(" SELECT NVL(SUM(A.N_PORT_MONEY* B.N_FUND_WAY*A.N_WAY), 0) N_PORT_COST ");
		buffer.append(" FROM T_D_AI_ACT_VAL A ");
		buffer.append(" JOIN (SELECT C_DAI_CODE, N_FUND_WAY FROM T_S_DAI_ITEM) B ");
		buffer.append(" ON A.C_DAI_CODE = B.C_DAI_CODE ");
		buffer.append(" WHERE A.C_PORT_CODE = ? AND A.N_CHECK_STATE = 1");
		buffer.append(" AND A.D_CHK_ACC BETWEEN ? AND ? ");
		buffer.append(" AND A.C_DVA_ITEM_CODE != 'SYJZ_JZSY' ");
		// Keeps only dai codes LXSR_ZJ and LXSR_ZQ whose security variety code is a single space
		// or starts with CK. The T branch also requires check state 1.
		buffer.append(" AND A.C_DAI_CODE IN ('LXSR_ZJ','LXSR_ZQ') AND (A.C_SEC_VAR_CODE = ' ' OR A.C_SEC_VAR_CODE LIKE 'CK%') ");
		buffer.append(" UNION ALL ");
		buffer.append(" SELECT NVL(SUM(C.N_PORT_MONEY* D.N_FUND_WAY*C.N_WAY), 0) N_PORT_COST ");
		buffer.append(" FROM R_D_AI_ACT_VAL C ");
		buffer.append(" JOIN (SELECT C_DAI_CODE, N_FUND_WAY FROM T_S_DAI_ITEM) D ");
		buffer.append(" ON C.C_DAI_CODE = D.C_DAI_CODE ");
		buffer.append(" WHERE C.C_PORT_CODE = ? ");
		buffer.append(" AND C.D_CHK_ACC BETWEEN ? AND ? ");
		buffer.append(" AND C.C_DVA_ITEM_CODE != 'SYJZ_JZSY' ");
		// The R branch repeats the filters without a check-state condition.
		buffer.append(" AND C.C_DAI_CODE IN ('LXSR_ZJ','LXSR_ZQ') AND (C.C_SEC_VAR_CODE = ' ' OR C.C_SEC_VAR_CODE LIKE 'CK%') ");
		buffer.append(" ) A ");
		java.sql.Date sqlStartDate = YssFun.toSqlDate(startDate);
		java.sql.Date sqlEndDate = YssFun.toSqlDate(endDate);
		try {
			Object[] params = new Object[] { port, sqlStartDate, sqlEndDate,
					port, sqlStartDate, sqlEndDate };
			pst = QueryRunner.preparedStatement(getDbConn(),
					buffer.toString(), params);
			rs = pst.executeQuery();
			// The outer aggregate returns one row, so the loop runs once.
			while (rs.next()) {
				value = rs.getDouble("N_PORT_COST");
			}
		} catch (SQLException e) {
			logger.log("获取存款收益时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return value;
	}

	/**
	 * 获得存款利息收益(含账户类型)
	 * @return 存款利息收益
	 */
	public double aquireDepositIncomeHasAcc(Date startDate, Date endDate, String port)
			throws SQLException {
		double value = 0;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buffer = new StringBuffer();
		buffer.append(" SELECT NVL(SUM(A.N_PORT_COST),0) N_PORT_COST FROM ( ");
		buffer.append(" SELECT NVL(SUM(A.N_PORT_MONEY* B.N_FUND_WAY*A.N_WAY), 0) N_PORT_COST ");
		buffer.append(" FROM T_D_AI_ACT_VAL A ");
		buffer.append(" JOIN (SELECT C_DAI_CODE, N_FUND_WAY FROM T_S_DAI_ITEM) B ");
		buffer.append(" ON A.C_DAI_CODE = B.C_DAI_CODE ");
		buffer.append(" WHERE A.C_PORT_CODE = ? AND A.N_CHECK_STATE = 1");
		buffer.append(" AND A.D_CHK_ACC BETWEEN ? AND ? ");
		buffer.append(" AND A.C_DVA_ITEM_CODE != 'SYJZ_JZSY' ");
		// Differs from aquireDepositIncome only here: a row qualifies when its account type is not
		// a single space, or its security variety starts with CK.
		buffer.append(" AND A.C_DAI_CODE IN ('LXSR_ZJ','LXSR_ZQ') AND (A.C_DV_ACC_TYPE <> ' ' OR A.C_SEC_VAR_CODE LIKE 'CK%') ");
		buffer.append(" UNION ALL ");
		buffer.append(" SELECT NVL(SUM(C.N_PORT_MONEY* D.N_FUND_WAY*C.N_WAY), 0) N_PORT_COST ");
		buffer.append(" FROM R_D_AI_ACT_VAL C ");
		buffer.append(" JOIN (SELECT C_DAI_CODE, N_FUND_WAY FROM T_S_DAI_ITEM) D ");
		buffer.append(" ON C.C_DAI_CODE = D.C_DAI_CODE ");
		buffer.append(" WHERE C.C_PORT_CODE = ? ");
		buffer.append(" AND C.D_CHK_ACC BETWEEN ? AND ? ");
		buffer.append(" AND C.C_DVA_ITEM_CODE != 'SYJZ_JZSY' ");
		// The R branch uses the same account-type test.
		buffer.append(" AND C.C_DAI_CODE IN ('LXSR_ZJ','LXSR_ZQ') AND (C.C_DV_ACC_TYPE <> ' ' OR C.C_SEC_VAR_CODE LIKE 'CK%') ");
		buffer.append(" ) A ");
		java.sql.Date sqlStartDate = YssFun.toSqlDate(startDate);
		java.sql.Date sqlEndDate = YssFun.toSqlDate(endDate);
		try {
			Object[] params = new Object[] { port, sqlStartDate, sqlEndDate,
					port, sqlStartDate, sqlEndDate };
			pst = QueryRunner.preparedStatement(getDbConn(),
					buffer.toString(), params);
			rs = pst.executeQuery();
			while (rs.next()) {
				value = rs.getDouble("N_PORT_COST");
			}
		} catch (SQLException e) {
			logger.log("获取存款收益时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return value;
	}
	
	/**
	 * 根据指定日期查询资产统计表
	 * @param date 日期
	 * @param conn 连接
	 * @return Asset 资产统计表对象
	 * @throws SQLException 资产统计表查询错误
	 */
	public Asset queryAssetList(String portCode, String date, String secCode, String daiCode, Connection conn) throws SQLException{
		// The SELECT and FROM text come from AssetStaticSql. The four binds below must match that
		// text's placeholders in order: port, date, security, dai code.
		AssetStaticSql assetSql = new AssetStaticSql();
		//表头字段
		String selectSql = assetSql.getTrFrAststatSelectSql();
		//表体字段
		String fromSql = assetSql.getTrFrAststatFromSql();
		String sql = selectSql + fromSql;
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Asset assetObj = null;
		try{
			// Runs on the conn argument, not on the BaseAct connection.
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, portCode);
			// The date arrives as a String and is converted by YssFun.toSqlDate.
			pstmt.setDate(2, YssFun.toSqlDate(date));
			pstmt.setString(3, secCode);
			pstmt.setString(4, daiCode);
			rs = pstmt.executeQuery();
			assetObj = this.getAssetPojo(rs);
		}catch(Exception e){
			logger.log("根据参数查询资产统计表时失败!",e);
		}finally{
			DBUtils.cleanUp(rs,pstmt);
		}
		return assetObj;
	}
	/**
	 * 获取Asset对象
	 * @param rs ResultSet对象
	 * @return Asset 资产统计表对象
	 * @throws SQLException SQLException
	 */
	public Asset getAssetPojo(ResultSet rs) throws SQLException{
		// Copies every row into one Asset, each row overwriting the previous one, so the last
		// row's values are returned. With no rows the fresh Asset comes back with its fields
		// unset.
		Asset assetObj = new Asset();
		while(rs.next()){
			assetObj.setId(rs.getString("ID_R_FR_ASTSTAT"));//ID_R_FR_ASTSTAT
			assetObj.setD_ASTSTAT(rs.getDate("D_ASTSTAT"));//D_ASTSTAT
			assetObj.setC_PORT_CODE(rs.getString("C_PORT_CODE"));//C_PORT_CODE
			assetObj.setC_NAV_TYPE(rs.getString("C_NAV_TYPE"));//C_NAV_TYPE
			// N_WAY is read as a String; the money, price and rate columns are read as BigDecimal.
			assetObj.setN_WAY(rs.getString("N_WAY"));
			assetObj.setN_VA_PRICE(rs.getBigDecimal("N_VA_PRICE"));
			assetObj.setN_VA_RATE(rs.getBigDecimal("N_VA_RATE"));
			assetObj.setN_AMOUNT(rs.getBigDecimal("N_AMOUNT"));
			assetObj.setN_ORIG_COST(rs.getBigDecimal("N_ORIG_COST"));
			assetObj.setN_ORIG_MV(rs.getBigDecimal("N_ORIG_MV"));
			assetObj.setN_ORIG_IV(rs.getBigDecimal("N_ORIG_IV"));
			assetObj.setN_PORT_COST(rs.getBigDecimal("N_PORT_COST"));
			assetObj.setN_PORT_MV(rs.getBigDecimal("N_PORT_MV"));
			assetObj.setN_PORT_IV(rs.getBigDecimal("N_PORT_IV"));
			assetObj.setC_KEY_CODE(rs.getString("C_KEY_CODE"));
			assetObj.setC_KEY_NAME(rs.getString("C_KEY_NAME"));
			assetObj.setC_KM_CODE(rs.getString("C_KM_CODE"));
			assetObj.setC_KM_NAME(rs.getString("C_KM_NAME"));
			assetObj.setC_DV_KM_CLS(rs.getString("C_DV_KM_CLS"));
			assetObj.setC_DC_CODE(rs.getString("C_DC_CODE"));
			assetObj.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
			assetObj.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
			assetObj.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
			assetObj.setC_DTA_CODE(rs.getString("C_DTA_CODE"));
			assetObj.setC_DV_ISSUE_MODE(rs.getString("C_DV_ISSUE_MODE"));
			assetObj.setC_DV_VAR_DUR(rs.getString("C_DV_VAR_DUR"));
			assetObj.setC_DV_INVEST_CLS(rs.getString("C_DV_INVEST_CLS"));
			assetObj.setC_DAI_CODE(rs.getString("C_DAI_CODE"));
			assetObj.setC_CA_CODE(rs.getString("C_CA_CODE"));
			assetObj.setC_FEE_CODE(rs.getString("C_FEE_CODE"));
			assetObj.setC_NET_CODE(rs.getString("C_NET_CODE"));
			assetObj.setC_DV_ACC_TYPE(rs.getString("C_DV_ACC_TYPE"));
			assetObj.setC_DV_FEE_TYPE(rs.getString("C_DV_FEE_TYPE"));
			assetObj.setC_DS_CODE(rs.getString("C_DS_CODE"));
			assetObj.setC_TD_CHAN_CODE(rs.getString("C_TD_CHAN_CODE"));
			assetObj.setC_SUSPENSION(rs.getString("C_SUSPENSION"));
			assetObj.setC_KM_CODE_T(rs.getString("C_KM_CODE_T"));
		}
		return assetObj;
	}
	
	/**
	 * 获取上次计提日期.
	 * @param inve 费用设置对象
	 * @param actDate 查询日期
	 * @return 上次的计提日期.
	 * @throws Exception 计提日期查询错误
	 */
	public Date getSCJTDate(InveFee inve, Date actDate) throws Exception{
		PreparedStatement pst = null;
		ResultSet rs = null;
		Date preFeeDate = null;
		try {
			StringBuffer buf = new StringBuffer();
			// MAX over accrual vouchers (item RCJT_YY, check state 1) strictly before actDate
			// gives the latest earlier accrual date for this portfolio and fee code.
			buf.append(" SELECT MAX(d_chk_acc) last_date FROM t_d_ai_act_val a WHERE a.c_port_code = ? AND a.c_fee_code = ? AND a.d_chk_acc < ? and a.N_CHECK_STATE = 1 and c_dva_item_code = 'RCJT_YY'");
			boolean hasCls = false;
			// A class code that is blank after trimming is treated as absent, so the filter is
			// added only for a real value.
			if(inve.getC_PORT_CLS_CODE() != null && !"".equals(inve.getC_PORT_CLS_CODE().trim())){
				hasCls = true;
				buf.append("  AND a.c_port_cls_code = ? ");
			}
			pst = super.getDbConn().prepareStatement(buf.toString());
			pst.setString(1, inve.getC_PORT_CODE());
			pst.setString(2, inve.getC_FEE_CODE());
			pst.setDate(3, DbFun.sqlDate(actDate));
			// The fourth parameter exists only when the class clause was appended.
			if(hasCls){
				pst.setString(4, inve.getC_PORT_CLS_CODE());
			}
			rs = pst.executeQuery();
			if(rs.next()){
				// MAX always returns one row, and its value is null when no earlier accrual
				// exists, so null is returned in that case.
				preFeeDate = rs.getDate(1);
			}
		} catch (Exception ex) {
			logger.log("获取上次计提日查询凭证时失败!", ex);
			throw ex;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return preFeeDate; 
	}
	/**
	 * 获取总费用,不包含LXZC开头的核算项.
	 * @return double 总费用.
	 */
	public double aquireTotalFeeNoLXZC(Date startDate, Date endDate, String port)
			throws SQLException {
		double value = 0;
		if (port == null || startDate == null || endDate == null) {
			return 0;
		}
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buffer = new StringBuffer();
		buffer.append(" SELECT NVL(SUM(A.N_PORT_COST),0) N_PORT_COST FROM (");
		buffer.append(" SELECT NVL(SUM(ACT.N_PORT_MONEY * B.N_FUND_WAY * act.n_way), 0) N_PORT_COST ");
		buffer.append(" FROM T_D_AI_ACT_VAL ACT ");
		// Same as aquireTotalFee but also drops dai codes starting with LXZC in both branches.
		buffer.append(" JOIN (SELECT C_DAI_CODE, N_FUND_WAY FROM T_S_DAI_ITEM WHERE C_DV_KM_CLS = 'KC_SY' AND c_dai_code not like 'LXZC%') B ");
		buffer.append(" ON ACT.C_DAI_CODE = B.C_DAI_CODE and N_FUND_WAY = 1");
		buffer.append(" WHERE ACT.C_PORT_CODE = ? ");
		buffer.append(" AND ACT.D_CHK_ACC  between  ? and ?  AND ACT.N_CHECK_STATE = 1 AND ACT.C_DVA_ITEM_CODE != 'SYJZ_JZSY' ");
		buffer.append("UNION ALL ");
		buffer.append("SELECT NVL(SUM(RACT.N_PORT_MONEY * C.N_FUND_WAY * ract.n_way), 0) N_PORT_COST ");
		buffer.append(" FROM R_D_AI_ACT_VAL RACT ");
		buffer.append("JOIN (SELECT C_DAI_CODE, N_FUND_WAY ");
		buffer.append("  FROM T_S_DAI_ITEM "); 
		buffer.append(" WHERE C_DV_KM_CLS = 'KC_SY' and N_FUND_WAY = 1 AND c_dai_code not like 'LXZC%') C ");
		buffer.append(" ON RACT.C_DAI_CODE = C.C_DAI_CODE  ");
		buffer.append(" WHERE RACT.C_PORT_CODE = ? ");
		buffer.append(" AND RACT.D_CHK_ACC between  ? and ?  AND RACT.C_DVA_ITEM_CODE != 'SYJZ_JZSY') A ");
		java.sql.Date sqlStartDate = YssFun.toSqlDate(startDate);
		java.sql.Date sqlEndDate = YssFun.toSqlDate(endDate);
		try {
			Object[] params = new Object[] { port, sqlStartDate, sqlEndDate,
					port, sqlStartDate, sqlEndDate };
			pst = QueryRunner.preparedStatement(getDbConn(),
					buffer.toString(), params);
			rs = pst.executeQuery();
			if (rs.next()) {
				value = rs.getDouble("N_PORT_COST");
			}
		} catch (SQLException e) {
			// Rethrown without logging, unlike the other fee queries.
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return value;
	}
	
	/**
	 * 获取是否已经冲销过费用.
	 * @return int 前一日特例费用记录的凭证号, 无记录时为0.
	 */
	public int aquireSpecialFee(InveFee invefee, Date accDate, String port)
			throws SQLException {
		int value = 0;
		// Looks up the record dated the day before accDate, which is the date doSpecialFee wrote
		// on the previous run.
		Date date = YssFun.addDay(accDate, -1);
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buffer = new StringBuffer();
		buffer.append(" select n_statement from T_D_AC_SPECIALFEE ");
		buffer.append(" where c_algo_code = ? and c_port_code = ? ");
		buffer.append(" and d_trade= ? and c_fee_code = ? ");
		try {
			Object[] params = new Object[] { invefee.getC_ALGO_CODE(), port, date, invefee.getC_FEE_CODE()};
			pst = QueryRunner.preparedStatement(getDbConn(),
					buffer.toString(), params);
			rs = pst.executeQuery();
			// If several rows match, the last one read wins; with none, 0 is returned.
			while (rs.next()) {
				value = rs.getInt("N_STATEMENT");
			}
		} catch (SQLException e) {
			logger.log(e.getMessage(), e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return value;
	}
	
	/**
	 * 获取上次计提费用
	 * @param inve 费用设置对象
	 * @param actDate 费用日期
	 * @return 上次的计提.
	 * @throws Exception SQLException
	 */
	public double getScjtMoney(InveFee inve, Date actDate) throws Exception{
		PreparedStatement pst = null;
		ResultSet rs = null;
		double preFee = 0;
		try {
			StringBuffer buf = new StringBuffer();
			// Reads checked RCJT_YY accrual money on exactly actDate, the date getSCJTDate can
			// supply.
			buf.append(" SELECT a.N_PORT_MONEY FROM t_d_ai_act_val a WHERE a.c_port_code = ? AND a.c_fee_code = ? AND a.d_chk_acc = ? and a.N_CHECK_STATE = 1 and c_dva_item_code = 'RCJT_YY'");
			boolean hasCls = false;
			if(inve.getC_PORT_CLS_CODE() != null && !"".equals(inve.getC_PORT_CLS_CODE().trim())){
				hasCls = true;
				buf.append("  AND a.c_port_cls_code = ? ");
			}
			pst = super.getDbConn().prepareStatement(buf.toString());
			pst.setString(1, inve.getC_PORT_CODE());
			pst.setString(2, inve.getC_FEE_CODE());
			pst.setDate(3, DbFun.sqlDate(actDate));
			if(hasCls){
				pst.setString(4, inve.getC_PORT_CLS_CODE());
			}
			rs = pst.executeQuery();
			// Only the first row is read; 0 is returned when nothing matches.
			if(rs.next()){
				preFee = rs.getDouble("N_PORT_MONEY");
			}
		} catch (Exception ex) {
			logger.log(ex.getMessage(), ex);
			throw ex;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return preFee; 
	}
	
	/**
	 * 获取指定日期的N_WAY正反向之和.
	 * @return 正反向查询的之和.
	 * @throws Exception SQLException
	 */
	public double sumDaiCode(String portCode, String portCls, Date actDate, String daiCode, int nWay) throws Exception{
		// A blank or null class code leaves out the class filter in both branches.
		boolean hasCls = false;
		if(portCls!=null && !"".equals(portCls.trim())){
			hasCls = true;
		}
		PreparedStatement pst = null;
		ResultSet rs = null;
		double result = 0;
		StringBuffer buf = new StringBuffer();
		try {
			// The outer sum adds the two branch sums. Each inner NVL yields 0, so the result is
			// never NULL. Neither branch filters on check state.
			buf.append(" select sum(N_PORT_MONEY) N_PORT_MONEY from( ");
			buf.append("select NVL(SUM(a.N_PORT_MONEY), 0) as N_PORT_MONEY");
			buf.append("  from T_D_AI_ACT_VAL a");
			buf.append(" where a.c_port_code = ?");
			if (hasCls) {
				buf.append("   and a.c_port_cls_code = ?");
			}
			buf.append("   and a.d_chk_acc = ?");
			buf.append("   and a.c_dai_code = ?");
			buf.append("   and a.n_way = ? union all ");
			buf.append("select NVL(SUM(a.N_PORT_MONEY), 0) as N_PORT_MONEY");
			buf.append("  from R_D_AI_ACT_VAL a");
			buf.append(" where a.c_port_code = ?");
			if (hasCls) {
				buf.append("   and a.c_port_cls_code = ?");
			}
			buf.append("   and a.d_chk_acc = ?");
			buf.append("   and a.c_dai_code = ?");
			buf.append("   and a.n_way = ?");
			buf.append(" ) ");
			pst = super.getDbConn().prepareStatement(buf.toString());
			// With a class code ten parameters are bound, without one eight; the running index
			// keeps both layouts aligned. Example: portCls "A" places it second in each branch,
			// shifting date, dai code and direction one slot.
			int i = 1;
			pst.setString(i++, portCode);
			if (hasCls) {
				pst.setString(i++, portCls);
			}
			pst.setDate(i++, DbFun.sqlDate(actDate));
			pst.setString(i++, daiCode);
			pst.setInt(i++, nWay);
			pst.setString(i++, portCode);
			if (hasCls) {
				pst.setString(i++, portCls);
			}
			pst.setDate(i++, DbFun.sqlDate(actDate));
			pst.setString(i++, daiCode);
			pst.setInt(i++, nWay);
			rs = pst.executeQuery();
			if(rs.next()){
				result = rs.getDouble("N_PORT_MONEY");
			}
		} catch (Exception ex) {
			logger.log(ex.getMessage(), ex);
			throw ex;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return result; 
	}
	
	/**
	 * 先删除再插入特例费用记录.
	 */
	public void doSpecialFee(InveFee invefee, Date accDate, String port, int n_statement) throws SQLException{
		// Deleting first leaves a single record for algorithm, port, date and fee code after the
		// insert, however often the method is called.
		deleteSpecialFee(invefee, accDate, port);
		insertSpecialFee(invefee, accDate, port, n_statement);
	}
	
	/**
	 * 插入特例费用
	 * @return 始终为0
	 */
	public double insertSpecialFee(InveFee invefee, Date accDate, String port, int n_statement)
			throws SQLException {
		double value = 0;
		PreparedStatement pst = null;
		StringBuffer buffer = new StringBuffer();
		buffer.append(" insert into t_d_ac_specialfee ");
		buffer.append(" (c_port_code, n_statement, d_trade, c_fee_code, c_algo_code) ");
		buffer.append(" values (?, ?, ?, ?, ?) ");
		try {
			// n_statement is boxed to Integer for QueryRunner; accDate is stored as the trade
			// date.
			Object[] params = new Object[] { port, n_statement, accDate, invefee.getC_FEE_CODE(), invefee.getC_ALGO_CODE()};
			pst = QueryRunner.preparedStatement(getDbConn(),
					buffer.toString(), params);
			pst.executeUpdate();
		} catch (SQLException e) {
			logger.log(e.getMessage(), e);
			throw e;
		} finally {
			DBUtils.cleanUp(pst);
		}
		return value;
	}
	
	/**
	 * 删除特例费用
	 * @return 始终为0
	 */
	public double deleteSpecialFee(InveFee invefee, Date accDate, String port)
			throws SQLException {
		double value = 0;
		PreparedStatement pst = null;
		StringBuffer buffer = new StringBuffer();
		buffer.append(" delete from t_d_ac_specialfee ");
		buffer.append(" where c_algo_code = ? and c_port_code = ? ");
		buffer.append(" and d_trade= ? and c_fee_code = ? ");
		try {
			// Removes every record matching all four keys.
			Object[] params = new Object[] { invefee.getC_ALGO_CODE(), port, accDate, invefee.getC_FEE_CODE()};
			pst = QueryRunner.preparedStatement(getDbConn(),
					buffer.toString(), params);
			pst.executeUpdate();
		} catch (SQLException e) {
			logger.log(e.getMessage(), e);
			throw e;
		} finally {
			DBUtils.cleanUp(pst);
		}
		return value;
	}
	
	
	/**
	 * 查询资产统计表数据.
	 * @param portCode 组合
	 * @param actDate 凭证日期
	 * @param keyCode 核算代码
	 * @param daiCode 核算代码
	 * @param andClause 穿透
	 * @return 资产统计数据列表, 查询失败时为null
	 * @throws SQLException 查询失败
	 * @throws YssException 
	 */
	public List<Asset> queryAssetList(String portCode, Date actDate, String keyCode, String daiCode, String andClause) throws SQLException, YssException{
		PreparedStatement pst = null;
		ResultSet rs = null;
		List<Asset> resultList = null;
		StringBuffer bufSql = new StringBuffer();
		try {
			// A blank or null andClause becomes one space. Any other value is appended verbatim
			// right after the date predicate.
			andClause = andClause != null && !"".equalsIgnoreCase(andClause.trim())?andClause:" ";
			// 资产统计表查询
			bufSql.append(" SELECT * ");
			bufSql.append(" FROM T_R_FR_ASTSTAT ");
			bufSql.append(" WHERE C_PORT_CODE = ? ");
			bufSql.append(" AND D_ASTSTAT = ? ".concat(andClause));
			// Key and dai codes are comma-separated lists, bound as collection arrays and expanded
			// through TABLE(?), so the IN list has no fixed length.
			if (!StringUtil.IsNullOrEmptyT(keyCode)) {
				bufSql.append(" AND C_KEY_CODE IN (SELECT * FROM TABLE(?)) ");
			}
			if (!StringUtil.IsNullOrEmptyT(daiCode)) {
				bufSql.append(" AND C_DAI_CODE IN (SELECT * FROM TABLE(?)) ");
			}
			OraDbTool dbTool = OraDbTool.newInstance();
			// Example: keyCode "A,B" splits to {"A","B"} and becomes one Array parameter.
			Array keyCodes = StringUtil.IsNullOrEmptyT(keyCode) ? null : dbTool.sqlOverLongCondition(
					keyCode.split(","), getDbConn());
			Array daiCodes = StringUtil.IsNullOrEmptyT(daiCode) ? null : dbTool.sqlOverLongCondition(
					daiCode.split(","), getDbConn());
			Object[] params = null;
			// The four branches keep parameter order equal to clause order: key codes always come
			// before dai codes.
			if (!StringUtil.IsNullOrEmptyT(keyCode) && !StringUtil.IsNullOrEmptyT(daiCode)) {
				params = new Object[] { portCode, actDate,	keyCodes, daiCodes};
			} else if (!StringUtil.IsNullOrEmptyT(keyCode)) {
				params = new Object[] { portCode, actDate,	keyCodes};
			} else if (!StringUtil.IsNullOrEmptyT(daiCode)) {
				params = new Object[] { portCode, actDate,	daiCodes};
			} else {
				params = new Object[] { portCode, actDate };
			}
						
			// QueryRunner maps each row to an Asset.
			resultList = QueryRunner.query(getDbConn(),
					bufSql.toString(), params, Asset.class);
		} catch (Exception e) {
			logger.log("获取统计分析数据时失败!", e);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return resultList;
	}
}
