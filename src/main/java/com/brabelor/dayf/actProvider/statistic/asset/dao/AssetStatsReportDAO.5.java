package com.brabelor.dayf.actProvider.statistic.asset.dao;

import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.dbUtils.SqlWrapper;
import com.brabelor.dayf.actProvider.statistic.stock.dao.StockStatsSqlWrapper;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.aa.portclsdaysett.pojo.PortClsDaySett;
import com.brabelor.uco.clear.api.IBaseServiceFactory;
import com.brabelor.uco.clear.api.ServiceFactoryUtil;
import com.brabelor.uco.clear.api.common.ITempTableFactory;
import com.brabelor.uco.clear.api.common.ITempTableService;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class AssetStatsReportDAO extends BaseAct {

	/**
	 * 处理T日A级所有权益科目且为明细科目的科目余额之和(资券通业务)
	 * @param port
	 * @param accDate
	 * @return
	 * @throws SQLException
	 */
	public double assetAzcjzValue(String port, Date accDate)
			throws SQLException {
			
		double value = 0;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buffer = new StringBuffer();
		// N_FUND_WAY sets the sign of each balance, so the total is signed by direction. NVL turns
		// "no rows" into 0.
		buffer.append(" SELECT NVL(SUM(A.N_PORT_MONEY * B.N_FUND_WAY), 0) N_PORT_MV ");
		buffer.append(" FROM T_D_AI_STOCK A ");
		buffer.append(" JOIN (SELECT C_DAI_CODE, N_FUND_WAY FROM T_S_DAI_ITEM) B ");
		buffer.append(" ON A.C_DAI_CODE = B.C_DAI_CODE ");	
		// Only checked records of class PORT_A are joined. Rows of other classes drop out.
		buffer.append(" JOIN (select * from T_P_AA_PORT_CLS where N_CHECK_STATE >= 0 AND c_dv_port_cls = 'PORT_A') C ");
		buffer.append(" ON A.C_PORT_CODE = C.C_PORT_CODE AND A.C_PORT_CLS_CODE = C.C_PORT_CLS_CODE ");
		// Year-months ending in "00" are excluded.
		buffer.append(" where substr(a.c_year_month, -2, 2) <> '00' ");
		buffer.append(" and A.C_PORT_CODE = ? ");
		buffer.append(" AND A.D_STOCK = ? ");
		buffer.append(" AND A.C_DV_KM_CLS = 'KC_QY' ");// 科目大类
		// Rows whose class code is a single blank are excluded.
		buffer.append(" AND A.C_PORT_CLS_CODE != ' ' ");
		java.sql.Date sqlAccDate = YssFun.toSqlDate(accDate);
		try {
			Object[] params = new Object[] { port, sqlAccDate};
			pst = QueryRunner.preparedStatement(getDbConn(), buffer.toString(), params);
			rs = pst.executeQuery();
			if (rs.next()) {
				value = rs.getDouble("N_PORT_MV");
			}
		} catch (SQLException e) {
			logger.log("处理T日A级所有权益科目且为明细科目的科目余额之和(资券通业务)时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return value;
	}
	
	/**
	 * 根据组合 日期 指标代码 运作期限获取 符合期间的指标历史最大值
	 * @param port 组合代码
	 * @param statsDate 统计日期
	 * @param keyCode 指标代码
	 * @param portDaySetList 对应组合的所有运作期限
	 * @return double
	 * @throws SQLException
	 */
	public double queryMaxIndexValueByCondition(String port, Date statsDate,
			String keyCode, List<PortClsDaySett> portDaySetList) throws SQLException {
		double value = 0;
		if (port == null || statsDate == null || keyCode == null || portDaySetList == null) {
			return value;
		}
		
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		// Rows come back by index value, highest first. The loop below takes the first row whose
		// date lies in an operating period, so that row is the largest qualifying value.
		sqlBuffer.append(" select * from (SELECT CASE WHEN A.C_NAV_TYPE = 'TOTAL_ALL'  THEN A.N_VA_RATE ");
		sqlBuffer.append(" ELSE A.N_PORT_MV END AS N_PORT_MV, A.D_ASTSTAT ");
		sqlBuffer.append(" FROM T_R_FR_ASTSTAT A");
		sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT < ? and A.D_ASTSTAT >= ? ");
		sqlBuffer.append(" AND A.C_KEY_CODE = ? AND INSTR (A.C_KM_CODE, '_') = 0)  order by N_PORT_MV desc ");
		try {
			//倒序排名，取最大的运作期限对应的启运日期
			Date staDate = null; //开始日期
			// staDate ends as the latest D_TO_LIST across all periods and becomes the query's
			// lower date bound. Rows before the most recent period start are never read.
			for (PortClsDaySett daySet : portDaySetList) {
				if (staDate == null) staDate = daySet.getD_TO_LIST();
				if (YssFun.dateDiff(staDate, daySet.getD_TO_LIST()) < 0) {
					staDate = daySet.getD_TO_LIST();
				}
			}
			// The parameters follow the placeholder order: port, upper bound (exclusive), lower
			// bound (inclusive), key code.
			Object[] params = new Object[] { port, statsDate, staDate,keyCode};
			pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
			rs = pst.executeQuery();
			while (rs.next()) {
				Date asetDate = rs.getDate("D_ASTSTAT");
				// A row counts only if its date sits between D_TO_LIST and D_OFF_LIST of at least
				// one period. Rows in gaps between periods are skipped.
				for (PortClsDaySett daySet : portDaySetList) { // 验证 资产日期的所有数据是否在某一个 符合运作的期限内
					if (YssFun.dateDiff(asetDate, daySet.getD_OFF_LIST()) >= 0 
						&& YssFun.dateDiff(daySet.getD_TO_LIST(), asetDate) >= 0) {
						value = rs.getDouble("N_PORT_MV");
						return value; // 按倒序排列，第一条符合运作期限的即为最大值
					}
				}
			}
		} catch (SQLException e) {
			logger.log("查询数据时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		// If no row falls inside any period, the result is 0. Callers cannot tell that apart from
		// a real maximum of 0.
		return value;
	}
	
	/**
	 * 批量查询大类
	 * @param totalItemType
	 * @return
	 * @throws SQLException
	 */
	public  HashMap<Date, Double> batchQueryTotalItem(String portCode, Date beginDate,
			Date endDate, String keyCode, String totalItemType, boolean isPortCls) throws SQLException {
		HashMap<Date, Double> dayOfBrsy = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		// For TOTAL_ALL the rate column is read. Otherwise market value is aliased to N_VA_RATE,
		// so the reading loop stays the same.
		if (totalItemType.equals(AssetItemsConsts.TOTAL_ALL)) {
			sqlBuffer.append(" SELECT N_VA_RATE, D_ASTSTAT");
		} else {
			sqlBuffer.append(" SELECT N_PORT_MV AS N_VA_RATE, D_ASTSTAT");
		}
		sqlBuffer.append(" FROM T_R_FR_ASTSTAT A");
		// In the graded branch, portCode is matched as a substring of C_KM_CODE through INSTR
		// rather than compared to C_PORT_CODE.
		if (isPortCls) { // 查询分级级别的统计数据
			sqlBuffer.append(" WHERE INSTR (A.C_KM_CODE, ?) > 0 and D_ASTSTAT between ? and ? ");// 分级组合
			sqlBuffer.append(" AND A.C_KEY_CODE = ? AND A.C_NAV_TYPE = ? order by D_ASTSTAT desc ");
		} else {
			sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND D_ASTSTAT between ? and ? ");
			sqlBuffer.append(" AND A.C_KEY_CODE = ? AND A.C_NAV_TYPE = ? AND INSTR (A.C_KM_CODE, '_') = 0  order by D_ASTSTAT desc ");
		}
		try {
			dayOfBrsy = new HashMap<Date, Double>();
			// One parameter order serves both branches because each branch has five placeholders
			// in the same sequence.
			Object[] params = new Object[] { portCode, beginDate, endDate,keyCode,totalItemType};
			pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
			rs = pst.executeQuery();
			while (rs.next()) {
				// The map is keyed by date. If two rows share a date, the one read later replaces
				// the earlier value.
				dayOfBrsy.put(rs.getDate("D_ASTSTAT"), rs.getDouble("N_VA_RATE"));
			}
		} catch (SQLException e) {
			logger.log("获取数据时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return dayOfBrsy;
	}

	/**
	 * 获取投资组合的损益类合计 
	 * @param port 组合号
	 * @param lastStockDate 起始日期
	 * @param actDate 统计日期
	 * @return 返回投资组合的损益类合计 
	 * @throws SQLException
	 */
	public double querySylHj(String port, Date lastStockDate,
			Date actDate) throws SQLException {
		double value = 0;
		if (port == null || actDate == null) {
			return value;
		}
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		// The result is P&L items with fund way -1 minus expense items with fund way 1, with GYBD
		// and GYBD_KTTD excluded from both.
		sqlBuffer.append("  SELECT SUM(nvl(SR.N_PORT_MONEY,0)) - SUM(nvl(ZC.ZCLHZ,0)) AS SYLHZ,SR.C_PORT_CODE ");//损益类-支出类合计
		sqlBuffer.append("  FROM t_d_ai_act_val sr ");//损益类
		sqlBuffer.append("  LEFT JOIN ");
		sqlBuffer.append("  (SELECT SUM(N_PORT_MONEY) AS ZCLHZ,C_PORT_CODE");// 支出类合计
		sqlBuffer.append("  FROM t_d_ai_act_val zc WHERE  ");
		sqlBuffer.append("  zc.c_port_code = ? AND zc.D_CHK_ACC BETWEEN  ? AND ?  ");// 起始期间
		sqlBuffer.append("  AND zc.C_DAI_CODE IN (SELECT A.C_DAI_CODE FROM\u3000T_S_DAI_ITEM A ");
		sqlBuffer.append("  WHERE A.C_DV_KM_CLS = 'KC_SY' AND A.N_FUND_WAY = 1");
		sqlBuffer.append("  AND A.C_DAI_CODE != 'GYBD' AND A.C_DAI_CODE != 'GYBD_KTTD')");
		sqlBuffer.append("  GROUP BY C_PORT_CODE) zc ON sr.c_port_code = zc.c_port_code ");		
		sqlBuffer.append("  where sr.c_port_code = ? AND sr.D_CHK_ACC BETWEEN ? AND ? ");// 起始期间 
		sqlBuffer.append("  AND sr.C_DAI_CODE IN (SELECT A.C_DAI_CODE FROM\u3000T_S_DAI_ITEM A ");//损益类
		sqlBuffer.append("  WHERE A.C_DV_KM_CLS = 'KC_SY' AND A.N_FUND_WAY = -1");
		sqlBuffer.append("  AND A.C_DAI_CODE != 'GYBD' AND A.C_DAI_CODE != 'GYBD_KTTD') GROUP BY SR.C_PORT_CODE");
		try {
			// The first three values bind the expense subquery and the last three bind the outer
			// query. Both use the same port and period.
			Object[] params = new Object[] { port, lastStockDate, actDate, port, lastStockDate, actDate};
			pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
			rs = pst.executeQuery();
			// With no P&L rows for the port, no row is returned and the value stays 0.
			if (rs.next()) {
				value = rs.getDouble("SYLHZ");
			}
		} catch (SQLException e) {
			logger.log("损益类合计时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return value;
	}

	/**
	 * 根据组合 日期 指标代码 运作期限获取 符合期间的指标历史最大值
	 * @param port 组合代码
	 * @param statsDate 统计日期
	 * @param keyCode 指标代码
	 * @param portDaySetList 对应组合的所有运作期限
	 * @return HashMap<Date, Double>
	 * @throws SQLException
	 */
	public HashMap<Date, Double> queryMaxIndexValueByCond(String port, Date statsDate,
			String keyCode, List<PortClsDaySett> portDaySetList) throws SQLException {
		HashMap<Date, Double> maxIndexMap = null;
		double value = 0;
		if (port == null || statsDate == null || keyCode == null || portDaySetList == null) {
			return maxIndexMap;
		}
		
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" select * from (SELECT CASE WHEN A.C_NAV_TYPE = 'TOTAL_ALL'  THEN A.N_VA_RATE ");
		sqlBuffer.append(" ELSE A.N_PORT_MV END AS N_PORT_MV, A.D_ASTSTAT ");
		sqlBuffer.append(" FROM T_R_FR_ASTSTAT A");
		sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT < ? and A.D_ASTSTAT >= ? ");
		sqlBuffer.append(" AND A.C_KEY_CODE = ? AND INSTR (A.C_KM_CODE, '_') = 0)  order by N_PORT_MV desc ");
		try {
			//倒序排名，取最大的运作期限对应的启运日期
			Date staDate = null; //开始日期
			for (PortClsDaySett daySet : portDaySetList) {
				if (staDate == null) staDate = daySet.getD_TO_LIST();
				if (YssFun.dateDiff(staDate, daySet.getD_TO_LIST()) < 0) {
					staDate = daySet.getD_TO_LIST();
				}
			}
			Object[] params = new Object[] { port, statsDate, staDate,keyCode};
			pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
			rs = pst.executeQuery();
			while (rs.next()) {
				Date asetDate = rs.getDate("D_ASTSTAT");
				// Same period check as queryMaxIndexValueByCondition. The map holds only the
				// single top row and its date.
				for (PortClsDaySett daySet : portDaySetList) { // 验证 资产日期的所有数据是否在某一个 符合运作的期限内
					if (YssFun.dateDiff(asetDate, daySet.getD_OFF_LIST()) >= 0 
						&& YssFun.dateDiff(daySet.getD_TO_LIST(), asetDate) >= 0) {
						value = rs.getDouble("N_PORT_MV");
						maxIndexMap = new HashMap<Date, Double>();
						maxIndexMap.put(asetDate, value);
						return maxIndexMap; // 按倒序排列，第一条符合运作期限的即为最大值
					}
				}
			}
		} catch (SQLException e) {
			logger.log("根据组合 日期 指标代码 运作期限获取 符合期间的指标历史最大值 和对应的日期时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		// The result is null on null input or when no row qualifies, never an empty map.
		return maxIndexMap;
	}
	/**
	 * 统计库存T日所有损益科目发生额之和
	 * @param port 
	 * @param accDate
	 * @param foundWay
	 * @return
	 * @throws SQLException
	 * @throws YssException
	 */
	public double assetSykmSumValue(String port, Date accDate, String foundWay) throws SQLException, YssException {
		double value = 0;
		List<String> daiList = queryActItems(foundWay);
		PreparedStatement pst = null;
		ResultSet rs = null;
		String strCond = "";
		// The window covers the day before accDate through accDate.
		Date startDate = YssFun.addDay(accDate, -1);
		try {
			strCond += " AND A.C_DAI_CODE IN (".concat(SqlWrapper.sqlFieldsCondition(daiList)).concat(")") ;
			strCond += " AND A.N_WAY = ? ";
			String actSql = StockStatsSqlWrapper.getSelectSqlFromActTable(null,strCond);
			String tempActSql = StockStatsSqlWrapper.getSelectSqlFromTempActTable(null,strCond);
			StringBuffer buff = new StringBuffer();
			buff.append(" SELECT SUM(N_AMOUNT) AS N_AMOUNT,SUM(N_ORIG_MONEY) AS N_ORIG_MONEY,SUM(N_PORT_MONEY) AS N_PORT_MONEY");
			buff.append(" FROM ( ").append(actSql).append(" UNION ALL ").append(tempActSql).append(" ) A");
			// The statement is the union of the booked table and the temp table, so the same four
			// values are bound twice.
			pst = getDbConn().prepareStatement(buff.toString());
			// Binding order for each half of the union is port, start date, end date, fund way.
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(startDate));
			pst.setDate(3, YssFun.toSqlDate(accDate));
			pst.setString(4, foundWay);
			pst.setString(5, port);
			pst.setDate(6, YssFun.toSqlDate(startDate));
			pst.setDate(7, YssFun.toSqlDate(accDate));
			pst.setString(8, foundWay);
			rs = pst.executeQuery();
			// SUM over no rows gives SQL NULL, which getDouble reads as 0.
			if(rs.next()) {
				value = rs.getDouble("N_PORT_MONEY");
			}
		} catch (SQLException e) {
			logger.log("统计库存T日所有损益科目发生额之和时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs,pst);
		}
		return value;
	}
	
	/**
	 * 根据科目类型 获取所有的核算项目
	 * @throws SQLException 
	 */
	private List<String> queryActItems(String foundWay) throws SQLException {
		ArrayList<String> actItems = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			String sql = "SELECT A.C_DAI_CODE FROM\u3000T_S_DAI_ITEM A WHERE A.C_DV_KM_CLS = 'KC_SY' AND N_FUND_WAY = ? ";
			pst = getDbConn().prepareStatement(sql);
			pst.setString(1, foundWay);
			rs = pst.executeQuery();
			while(rs.next()) {
				if (actItems == null) { // 只有存在核算项目 才构建开辟地址空间
					actItems = new ArrayList<String>();
				}
				actItems.add(rs.getString("C_DAI_CODE"));
			}
		} catch (SQLException e) {
			logger.log("根据科目类型 获取所有的核算项目时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs,pst);
		}
		return actItems;
	}
	
	/**
	 * 根据组合类型：货币型合计取成本，普通类型取市值
	 * @param portList
	 * @param statsDate
	 * @param navType
	 * @param keyCode
	 * @return
	 * @throws SQLException
	 */
	public HashMap<String, Double> assetTotalItemByPortType(List<String> portList, Date statsDate, String navType, String keyCode)
			throws SQLException {
		HashMap<String, Double> totalItemMap = new HashMap<String, Double>();
		StringBuffer sqlBuf = new StringBuffer();
		StringBuffer ports = new StringBuffer();
		PreparedStatement pst = null;
		ResultSet rs = null;
		String portString = "";
		for(String port : portList) {
			ports.append(port);
			ports.append(",");
		}
		portString = ports.toString();
		if(ports.length() > 0) {
			portString = StringUtil.delLastSplitMark(portString, ",");
		}
		try {
			// Autocommit is turned off so the temp port insert, the read and the delete run in one
			// transaction and are committed together.
			getDbConn().setAutoCommit(false);
			IBaseServiceFactory tempTableFactory = (IBaseServiceFactory) ServiceFactoryUtil.getServiceFactory(ITempTableFactory.class);
			ITempTableService tempTableService = (ITempTableService) tempTableFactory.getNewInstance();
			// The query below reads its port filter from R_D_CLR_PORT, so it must run after this
			// insert and before the delete.
			tempTableService.insertTempPortCodeTable(getDbConn(), portString);
			
			sqlBuf.append(" SELECT CASE  WHEN A.C_NAV_TYPE = 'TOTAL_ALL' THEN ");
			// Money-market ports (CLS_HB) use cost. Other ports use market value, and TOTAL_ALL
			// uses the rate column. A port missing from T_P_AB_PORT is treated as
			// non-money-market.
			sqlBuf.append(" A.N_VA_RATE WHEN A.C_NAV_TYPE <> 'TOTAL_ALL' AND NVL(PORT.C_DAT_CLS,' ') = 'CLS_HB' THEN A.N_PORT_COST ");
			sqlBuf.append(" ELSE A.N_PORT_MV END AS N_PORT_MV, ");
			sqlBuf.append(" A.C_PORT_CODE FROM T_R_FR_ASTSTAT A ");
			sqlBuf.append(" LEFT JOIN T_P_AB_PORT PORT ON PORT.C_PORT_CODE = A.C_PORT_CODE ");
			sqlBuf.append(" WHERE A.C_PORT_CODE IN (SELECT c_port_code FROM R_D_CLR_PORT) ");
			sqlBuf.append(" AND A.D_ASTSTAT = ? AND A.C_NAV_TYPE = ? ");
			sqlBuf.append(" AND A.C_KEY_CODE = ? AND INSTR(A.C_KM_CODE, '_') = 0 ");
			Object[] params = new Object[] { statsDate, navType, keyCode};
			pst = QueryRunner.preparedStatement(getDbConn(), sqlBuf.toString(), params);
			rs = pst.executeQuery();
			while (rs.next()) {
				// One entry per port code. A later row for the same port replaces the earlier one.
				totalItemMap.put(rs.getString("C_PORT_CODE"), rs.getDouble("N_PORT_MV"));
			}
			tempTableService.deleteTempPortCodeTable(getDbConn());
			getDbConn().commit();
			getDbConn().setAutoCommit(true);
		} catch (SQLException e) {
			logger.log("根据组合类型：货币型合计取成本，普通类型取市值时失败!", e);
			throw e;
		} catch (Exception e) {
			logger.log("根据组合类型：货币型合计取成本，普通类型取市值时失败!", e);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return totalItemMap;	
	}
	 
}
