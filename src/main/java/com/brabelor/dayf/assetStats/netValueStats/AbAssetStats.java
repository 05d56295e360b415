/*
 * Base for per-portfolio, per-date statistics jobs. Subclasses implement assetStats, and the
 * helpers here load accounting parameters into statsParams, tell whether a portfolio has a parent
 * portfolio, and batch-insert result rows. All database work uses the Connection given to the
 * constructor; statements and result sets are closed here, but the connection is not.
 * isAststat_One picks the target table for both getInsertAssetStatsSql and switchAststatTable, so
 * set it before calling either. statsParams is never cleared here, so each parameter load adds to
 * it or overwrites matching keys.
 */
package com.brabelor.dayf.assetStats.netValueStats;

import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.assetStats.log.StatsExecuteDetailLog;
import com.brabelor.dayf.assetStats.netValueStats.pojo.AssetStatsPojo;
import com.brabelor.framework.api.busoperservice.ILogger;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.util.YssFun;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public abstract class AbAssetStats {

	/**
	 * May be null: saveAssetStatsData then returns without doing anything, while the query helpers
	 * use it directly.
	 */
	protected Connection conn = null;
	
	/**
	 * Created with getClass, so log entries carry the concrete subclass's name.
	 */
	protected Logger logger = LogManager.getLogger(getClass());
	
	protected ILogger sender = null;
	
	//调度任务编码
	protected String execProcCode = null;
	
	//是否分析库存日志表
	protected boolean isAststat_One = false ;
	
	//统计数据日志
	protected StatsExecuteDetailLog detailLog = null;
	
	//组合的核算综合参数
	public HashMap<String, String> statsParams = new HashMap<String, String>();	
	
	public AbAssetStats(Connection conn) {
		this.conn = conn;
		// A default detail log is always present; setdetailLog can replace it.
		this.detailLog = new StatsExecuteDetailLog();
	}
	
	/**
	 * @description: 设置统计的表是表“T_R_FR_ASTSTAT” 还是“t_r_Fr_Aststat_One”
	 * @param   isAststat_One--- 如果false使用表“T_R_FR_ASTSTAT” 如果是true使用表“t_r_Fr_Aststat_One”
	 */
	public void setIsAststat_One(boolean isAststat_One) {
		this.isAststat_One = isAststat_One;
	}

	public void setdetailLog(StatsExecuteDetailLog detailLog){
		this.detailLog = detailLog;
	}
	
	/**
	 * @description：统计分析各个子类具体实现
	 * @param ：计划组合编码，日期
	 */
	public abstract void assetStats(String port, Date assetStatsDate) throws Exception;
	
	/**
	 * @description:保存数据的sql语句
	 */
	public String getInsertAssetStatsSql()
	{
		// The column list has 59 entries: ID_R_FR_ASTSTAT, which is filled from a sequence, plus
		// 58 bound columns. Their order must match the parameter indexes in saveAssetStatsData.
		String tbName = "T_R_FR_ASTSTAT";
		if(isAststat_One)
		{
			tbName = "T_R_FR_ASTSTAT_ONE";
		}
		String insertSql = new StringBuilder("INSERT INTO ")
				.append(tbName).append(" (")
				.append(" ID_R_FR_ASTSTAT,")
				.append(" D_ASTSTAT,")
				.append(" C_PORT_CODE,")
				.append(" C_NAV_TYPE,")
				.append(" N_WAY,")
				.append(" N_VA_PRICE,")
				.append(" N_VA_RATE,")
				.append(" N_AMOUNT,")
				.append(" N_ORIG_COST,")
				.append(" N_ORIG_MV,")
				.append(" N_ORIG_IV,")
				.append(" N_PORT_COST,")
				.append(" N_PORT_MV,")
				.append(" N_PORT_IV,")
				.append(" C_KEY_CODE,")
				.append(" C_KEY_NAME,")
				.append(" C_KM_CODE,")
				.append(" C_KM_NAME,")
				.append(" C_DV_KM_CLS,")
				.append(" C_DC_CODE,")
				.append(" C_SEC_CODE,")
				.append(" C_SEC_VAR_CODE,")
				.append(" C_MKT_CODE,")
				.append(" C_DTA_CODE,")
				.append(" C_DV_ISSUE_MODE,")
				.append(" C_DV_VAR_DUR,")
				.append(" C_DV_INVEST_CLS,")
				.append(" C_DAI_CODE,")
				.append(" C_CA_CODE,")
				.append(" C_FEE_CODE,")
				.append(" C_NET_CODE,")
				.append(" C_DV_ACC_TYPE,")
				.append(" C_DV_FEE_TYPE,")
				.append(" C_DS_CODE,")
				.append(" C_TD_CHAN_CODE,")
				.append(" C_SUSPENSION,")
				.append(" C_RT_IF,")
				.append(" C_KM_CODE_T,")
				.append(" N_CLOSE_PRICE,")
				.append(" N_CLOSE_ORIG_MV,")
				.append(" N_CLOSE_PORT_MV,")
				.append(" N_COST_PRICE,")
				.append(" N_COST_ORIG_MV,")
				.append(" N_COST_PORT_MV,")
				.append(" N_BUY_PRICE,")
				.append(" N_BUY_ORIG_MV,")
				.append(" N_BUY_PORT_MV,")
				.append(" N_SELL_PRICE,")
				.append(" N_SELL_ORIG_MV,")
				.append(" N_SELL_PORT_MV, ")
				.append(" N_CLOSE_ORIG_IV,")
				.append(" N_CLOSE_PORT_IV,")
				.append(" N_COST_ORIG_IV,")
				.append(" N_COST_PORT_IV,")
				.append(" N_BUY_ORIG_IV,")
				.append(" N_BUY_PORT_IV,")
				.append(" N_SELL_ORIG_IV,")
				.append(" N_SELL_PORT_IV,")
				.append(" N_PRICE_DIGIT ")
				.append(" )")
				.toString();
		return insertSql;
	}
	
	/**
	 * @description:存储科目库存、汇总统计、各个维度统计的统计数据
	 */
	public void saveAssetStatsData(List<AssetStatsPojo>  pojoList) throws SQLException {
		
		// With no connection or no rows, nothing is prepared or written.
		if(conn == null || pojoList == null || pojoList.isEmpty())
		{
			return;
		}
		
		// Rows are removed from a copy while the original list is iterated, which avoids a
		// ConcurrentModificationException from changing the list being looped over.
		List<AssetStatsPojo> tempList = new ArrayList<AssetStatsPojo>();
		
		tempList.addAll(pojoList);
		
		for(AssetStatsPojo pojo : pojoList)
		{
			// Drops detail rows, where the km code is longer than 3 characters, when the figure
			// that matters for the key is zero. For example, an SSZB row with km code "1102" and
			// amount 0.00 is dropped, because compareTo ignores scale; the same row with km code
			// "110" is kept.
			if("SSZB".equals(pojo.getKeyCode()) && pojo.getKmCode().length() > 3 && pojo.getAmount().compareTo(new BigDecimal(0)) == 0)
			{
				tempList.remove(pojo);
			}
			else if("LJDWJZ".equals(pojo.getKeyCode()) && pojo.getKmCode().length() > 3 && YssFun.toDouble(pojo.getKmName()) == 0d)
			{
				tempList.remove(pojo);
			}
			else if("ZCJZ".equals(pojo.getKeyCode()) && pojo.getKmCode().length() > 3 && pojo.getPortMarketValue() == 0d)
			{
				tempList.remove(pojo);
			}
		}
		
		PreparedStatement pst = null;
		String firstHalfSql = getInsertAssetStatsSql();
		// Both tables take their ID from the same sequence. The 58 placeholders are 14+14+14+16.
		String latterHalfSql = " VALUES (SEQU_R_FR_ASTSTAT.NEXTVAL,"
				+ "?,?,?,?,?,?,?,?,?,?,?,?,?,?,"
				+ "?,?,?,?,?,?,?,?,?,?,?,?,?,?,"
				+ "?,?,?,?,?,?,?,?,?,?,?,?,?,?,"
				+ "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		String sql = firstHalfSql + latterHalfSql;
		try {
			 pst = conn.prepareStatement(sql);
			for(AssetStatsPojo onePojo : tempList)
			{
				// Skips LJDWJZ rows whose km name is exactly "0" whatever the km code length,
				// which also covers short km codes that the filter above keeps.
				if("LJDWJZ".equals(onePojo.getKeyCode()) && onePojo.getKmName().equals("0") && !onePojo.getKmName().equals(" "))
				{
					continue;
				}
				// Index n binds the n-th column after the ID, so index 1 is D_ASTSTAT and index 58
				// is N_PRICE_DIGIT.
				pst.setDate(1, YssFun.toSqlDate(onePojo.getAssetStatsDate()));
				pst.setString(2, onePojo.getPort());
				pst.setString(3, onePojo.getType());
				pst.setInt(4, onePojo.getWay());
				pst.setDouble(5, onePojo.getValuePrice());
				pst.setDouble(6, onePojo.getValueRate());
				pst.setBigDecimal(7, onePojo.getAmount());
				pst.setDouble(8, onePojo.getOrigCost());
				pst.setDouble(9, onePojo.getOrigMarketValue());
				pst.setDouble(10, onePojo.getOrigIncreaseValue());
				pst.setDouble(11, onePojo.getPortCost());
				pst.setDouble(12, onePojo.getPortMarketValue());
				pst.setDouble(13, onePojo.getPortIncreaseValue());
				pst.setString(14, onePojo.getKeyCode());
				pst.setString(15, onePojo.getKeyName());
				pst.setString(16, onePojo.getKmCode());
				pst.setString(17, onePojo.getKmName());
				pst.setString(18, onePojo.getKmClass());
				pst.setString(19, onePojo.getCury());
				pst.setString(20, onePojo.getSecCode());
				pst.setString(21, onePojo.getSecVariety());
				pst.setString(22, onePojo.getMarket());
				pst.setString(23, onePojo.getTradeAttribute());
				pst.setString(24, onePojo.getIssueMode());
				pst.setString(25, onePojo.getVarietyDue());
				pst.setString(26, onePojo.getInvestClass());
				pst.setString(27, onePojo.getActItem());
				pst.setString(28, onePojo.getCashAccount());
				pst.setString(29, onePojo.getFeeCode());
				pst.setString(30, onePojo.getNetCode());
				pst.setString(31, onePojo.getCaType());
				pst.setString(32, onePojo.getFeeType());
				pst.setString(33, onePojo.getSellMode());
				pst.setString(34, onePojo.getTradeChannel());
				pst.setString(35, onePojo.getSuspension());
				pst.setString(36, onePojo.getRights());
				pst.setString(37, onePojo.getKmCode_T());
				pst.setDouble(38, onePojo.getClosePrice());
				pst.setDouble(39, onePojo.getCloseOrigMktValue());
				pst.setDouble(40, onePojo.getClosePortMktValue());
				pst.setDouble(41, onePojo.getCostPrice());
				pst.setDouble(42, onePojo.getCostOrigMktValue());
				pst.setDouble(43, onePojo.getCostPortMktValue());
				pst.setDouble(44, onePojo.getBuyPrice());
				pst.setDouble(45, onePojo.getBuyOrigMktValue());
				pst.setDouble(46, onePojo.getBuyPortMktValue());
				pst.setDouble(47, onePojo.getSellPrice());
				pst.setDouble(48, onePojo.getSellOrigMktValue());
				pst.setDouble(49, onePojo.getSellPortMktValue());
				pst.setDouble(50, onePojo.getOrigCloseIncreaseValue());
				pst.setDouble(51, onePojo.getPortCloseIncreaseValue());
				pst.setDouble(52, onePojo.getOrigCostIncreaseValue());
				pst.setDouble(53, onePojo.getPortCostIncreaseValue());
				pst.setDouble(54, onePojo.getOrigBuyIncreaseValue());
				pst.setDouble(55, onePojo.getPortBuyIncreaseValue());
				pst.setDouble(56, onePojo.getOrigSellIncreaseValue());
				pst.setDouble(57, onePojo.getPortSellIncreaseValue());
				// N_PRICE_DIGIT is written as 0 for every row.
				pst.setInt(58, 0);

				pst.addBatch();
			}
			
			// One executeBatch sends all rows; there is no commit here, so whether the rows are
			// kept depends on the connection's auto-commit mode.
			pst.executeBatch();
		} catch (SQLException e) {
			// Logs the error and then rethrows it, so the caller still sees the failure.
			logger.log("保存一批资产统计数据出错", e);
			throw e;
		} finally {
			DbFun.closeStatementFinal(pst);
			tempList = null;
		}
	}
	
	/**
	 * @description:获取核算综合参数，组合级别参数覆盖平台级别参数
	 * @param ：组合编码、业务日期
	 */
	public void getActSummaryParams(String port, Date assetStatsDate)
			throws SQLException, YssException {

		ResultSet rs = null;
		PreparedStatement pst = null;
		// The first branch takes platform defaults whose code is not matched by any checked
		// portfolio row valid on the date, where a match means the portfolio code plus its trimmed
		// class code equals the platform code. The second branch takes every checked portfolio row
		// valid on the date. The parameters are port, date, date for each branch in turn.
		String sql = " SELECT C_DSP_CODE,'' as C_PORT_CLS_CODE,C_DV_PLAT_VALUE AS C_DV_PARAMS_VALUE "
				+ " FROM V_S_DSP_PARA A "
				+ " WHERE NOT EXISTS (SELECT C_DSP_CODE||C_PORT_CLS_CODE as C_DSP_CODE "
				+ " FROM V_P_AO_PARAMS B WHERE B.C_PORT_CODE = ? "
				+ " AND B.D_BEGIN <= ? AND B.D_END >= ? AND N_CHECK_STATE = 1 AND B.C_DSP_CODE||TRIM(B.C_PORT_CLS_CODE) = A.C_DSP_CODE) "
				+ " UNION ALL "
				+ " SELECT C_DSP_CODE,C_PORT_CLS_CODE,C_DV_PARAMS_VALUE FROM V_P_AO_PARAMS WHERE C_PORT_CODE = ? "
				+ " AND D_BEGIN <= ? AND D_END >= ? AND N_CHECK_STATE = 1 "; 

		try 
		{
			Object[] params = {port,assetStatsDate,assetStatsDate,port,assetStatsDate,assetStatsDate};
			pst = QueryRunner.preparedStatement(conn,sql,params);
			rs = pst.executeQuery();
			while (rs.next()) {
				// A null or blank class code gives the bare code as the key; otherwise the key is
				// the code, a tab and the class code. For example, code X with class A gives
				// "X\tA". Platform rows select an empty class code, so they are keyed by code
				// alone.
				statsParams.put(rs.getString("C_DSP_CODE")
						+ (rs.getString("C_PORT_CLS_CODE") == null || rs.getString("C_PORT_CLS_CODE").trim().length() == 0? "" : "\t"+ rs.getString("C_PORT_CLS_CODE")),
						rs.getString("C_DV_PARAMS_VALUE"));
			}
		} catch (SQLException ex) {
			logger.log("获取核算综合参数出错", ex);
			throw ex;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}
	
	/**
	 * @description：获取分组基金的核算综合参数，组合级别参数覆盖基金级别参数，基金级别参数覆盖平台级别参数
	 * @param ：组合编码、业务日期
	 */
	public void getActSummaryParams_Group(String port, Date assetStatsDate)
			throws SQLException, YssException {

		ResultSet rs = null;
		PreparedStatement pst = null;
		
		// The three branches give the precedence portfolio over parent fund over platform. The
		// first takes the portfolio's own rows that have no class code. The second takes rows of
		// the parent fund (C_PORT_CODE_P of this portfolio) that have no class code and whose code
		// the portfolio does not set. The third takes platform defaults that neither of the first
		// two supplies.
		String sql = "SELECT C_DSP_CODE ,C_DV_PARAMS_VALUE FROM V_P_AO_PARAMS A "
					+ "WHERE A.C_PORT_CODE = ? AND A.D_BEGIN <= ? AND A.D_END >= ? AND N_CHECK_STATE = 1 and (C_PORT_CLS_CODE is null or trim(C_PORT_CLS_CODE) is null) "
					+ " UNION ALL "
					+ " SELECT C_DSP_CODE ,C_DV_PARAMS_VALUE FROM V_P_AO_PARAMS B WHERE C_PORT_CODE = (SELECT C_PORT_CODE_P FROM T_P_AB_PORT  "
					+ " WHERE N_CHECK_STATE = 1 AND C_PORT_CODE = ? ) AND B.D_BEGIN <= ? AND B.D_END >= ? AND N_CHECK_STATE = 1 and (C_PORT_CLS_CODE is null or trim(C_PORT_CLS_CODE) is null) and NOT EXISTS (SELECT "
					+ " C_DSP_CODE FROM V_P_AO_PARAMS C  WHERE C.C_PORT_CODE = ? AND C.D_BEGIN <= ? AND C.D_END >= ? AND N_CHECK_STATE = 1 AND C.C_DSP_CODE = B.C_DSP_CODE) "
					+ " UNION ALL "
					+" SELECT C_DSP_CODE ,C_DV_PLAT_VALUE AS C_DV_PARAMS_VALUE FROM V_S_DSP_PARA D WHERE NOT EXISTS(SELECT C_DSP_CODE FROM V_P_AO_PARAMS E  "
					+" WHERE E.C_PORT_CODE = ? AND E.D_BEGIN <= ? AND E.D_END >= ? AND N_CHECK_STATE = 1 AND E.C_DSP_CODE = D.C_DSP_CODE) AND "
					+ " NOT EXISTS ( "
					+ " SELECT C_DSP_CODE ,C_DV_PARAMS_VALUE FROM V_P_AO_PARAMS F WHERE C_PORT_CODE = (SELECT C_PORT_CODE_P FROM T_P_AB_PORT  "
					+ " WHERE N_CHECK_STATE = 1 AND C_PORT_CODE = ?) AND F.D_BEGIN <= ? AND F.D_END >= ? AND N_CHECK_STATE = 1 and (C_PORT_CLS_CODE is null or trim(C_PORT_CLS_CODE) is null) AND NOT EXISTS (SELECT "
					+ " C_DSP_CODE FROM V_P_AO_PARAMS G  WHERE G.C_PORT_CODE = ? AND G.D_BEGIN <= ? AND G.D_END >= ? AND N_CHECK_STATE = 1 AND G.C_DSP_CODE = F.C_DSP_CODE) "
					+ " AND D.C_DSP_CODE = F.C_DSP_CODE)" ;
		try 
		{
			// These are 18 values in placeholder order: port,date,date; port,date,date,port,date,date;
			// port,date,date; port,date,date,port,date,date.
			Object[] params = {port,assetStatsDate,assetStatsDate,port,assetStatsDate,assetStatsDate,port,assetStatsDate,assetStatsDate,port,assetStatsDate,assetStatsDate,port,assetStatsDate,assetStatsDate,port,assetStatsDate,assetStatsDate};
			pst = QueryRunner.preparedStatement(conn,sql,params);
			rs = pst.executeQuery();
			while (rs.next()) {
				// Keys here are the bare code, with no class suffix, and they go into the same map
				// that getActSummaryParams fills.
				statsParams.put(rs.getString("C_DSP_CODE"), rs.getString("C_DV_PARAMS_VALUE"));
			}
		} catch (SQLException e) {
			logger.log("统计分析：分组基金获取核算综合参数出错", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}
	
	/**
	 * @description：判断当前组合是否为分组基金
	 * @param ：组合编码
	 */
	public boolean isGroupPort(String port)
					throws SQLException, YssException{
		
		boolean booGroup = false;
		
		String sql = "";
		PreparedStatement pst = null;
		ResultSet rs =null;
		
			try {
				
				// The portfolio counts as a group portfolio when a checked row has a parent code
				// that is neither null nor a single space.
				sql = "SELECT * FROM T_P_AB_PORT A WHERE A.N_CHECK_STATE = 1 AND A.C_PORT_CODE_P IS NOT NULL AND A.C_PORT_CODE_P<>' '  AND A.C_PORT_CODE = ? ";
				
				pst = conn.prepareStatement(sql);
				pst.setString(1, port);
				
				rs = pst.executeQuery();
				while (rs.next()) 
				{	
					// Any matching row sets the flag; how many rows match makes no difference.
					booGroup = true;
				}
			} catch (Exception e) {
				// Any exception is logged and the current flag is returned, normally false,
				// instead of being thrown, so a query error reads as "not a group portfolio".
				logger.log("统计分析：判断当前组合是为分组基金组合出错", e);
				return booGroup;
			} finally {
				DBUtils.cleanUp(rs, pst);
			}
											
		return booGroup;
	}

	/**
	 * @description:调度任务编码
	 */
	public String getExecProcCode() {
		return execProcCode;
	}

	public void setExecProcCode(String execProcCode) {
		this.execProcCode = execProcCode;
	}
	
	/**
	 * @description:设置日志
	 */
	
	public ILogger getSender() {
		return sender;
	}
	public void setSender(ILogger sender) {
		this.sender = sender;
	}
	
	/**
	 * @description： 统计表还是库存日志表
	 * @return 对应的表名
	 */
	public String switchAststatTable()
	{
		// Picks the same table as getInsertAssetStatsSql, written in different letter case.
		String tableName = "T_R_FR_ASTSTAT";
		if(isAststat_One)
		{
			tableName = "t_r_Fr_Aststat_One";
		}
		return tableName;
	}
}
