package com.brabelor.dayf.assetStats.netValueStats.assetsIndex;

import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.assetStats.netValueStats.AbAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.pojo.AssetStatsPojo;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * Builds "total" rows for profit/loss equalisation (损益平准金) per share class of a port. Each query
 * returns one row per class code, and saveAssetStatsData stores them.
 */
public class AdmTotalItemStatsCls extends AbAssetStats{

	/**
	 * Port code, bound both as the output C_PORT_CODE and as the filter on the source tables.
	 */
	private String port = null;

	/**
	 * Statistics date. It is turned into a java.sql.Date and bound both as the output D_ASTSTAT
	 * and as the source date filter.
	 */
	private Date assetStatsDate = null;

	/**
	 * 损益平准金-已实现-合计项
	 * @throws SQLException
	 */
	public void sypzjYsxOper() throws SQLException {
		
		// Only ports that ActUtil.isClssPort accepts get class totals. Any other port returns
		// before any SQL runs.
		if (!ActUtil.isClssPort(port)) {
			return;
		}
		
		PreparedStatement pst = null;
		
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
		
		ResultSet rs = null;
		
		List<AssetStatsPojo> pojoList = null;
		
		StringBuffer sb = new StringBuffer(); 
		
		// The bind order follows the "?" order in the text: D_ASTSTAT, C_PORT_CODE, C_NAV_TYPE,
		// C_KEY_CODE, C_KEY_NAME, C_KM_CODE, then port, date and DAI code inside the subquery.
		// Adding a "?" anywhere shifts every later index.
		try {
			sb.append(" SELECT 1,");
			sb.append(" ? AS D_ASTSTAT,");
			sb.append(" ? AS C_PORT_CODE,");
			sb.append(" A.C_PORT_CLS_CODE AS C_PORT_CLS_CODE, ");
			sb.append(" ? AS C_NAV_TYPE,");
			sb.append(" 0 N_WAY,");
			sb.append(" 0 N_VA_PRICE,");
			sb.append(" 0 N_VA_RATE,");
			sb.append(" NVL(A.N_AMOUNT,0) N_AMOUNT,");
			sb.append(" 0 N_ORIG_COST,");
			sb.append(" 0 N_ORIG_MV,");
			sb.append(" 0 N_ORIG_IV,");
			sb.append(" NVL(A.N_PORT_COST,0) N_PORT_COST,");
			sb.append(" NVL(A.N_PORT_MV,0) N_PORT_MV ,");
			sb.append(" NVL(A.N_PORT_IV,0) N_PORT_IV,");
			sb.append(" ? C_KEY_CODE,");
			sb.append(" ? C_KEY_NAME,");
			sb.append(" ? C_KM_CODE,");
			sb.append(" ' ' C_KM_NAME,");
			sb.append(" ' ' C_DV_KM_CLS,");
			sb.append(" ' ' C_DC_CODE,");
			sb.append(" ' ' C_SEC_CODE,");
			sb.append(" ' ' C_SEC_VAR_CODE,");
			sb.append(" ' ' C_MKT_CODE,");
			sb.append(" ' ' C_DTA_CODE,");
			sb.append(" ' ' C_DV_ISSUE_MODE,");
			sb.append(" ' ' C_DV_VAR_DUR,");
			sb.append(" ' ' C_DV_INVEST_CLS,");
			sb.append(" ' ' C_DAI_CODE,");
			sb.append(" ' ' C_CA_CODE,");
			sb.append(" ' ' C_FEE_CODE,");
			sb.append(" ' ' C_NET_CODE,");
			sb.append(" ' ' C_DV_ACC_TYPE,");
			sb.append(" ' ' C_DV_FEE_TYPE,");
			sb.append(" ' ' C_DS_CODE,");
			sb.append(" ' ' C_TD_CHAN_CODE,");
			sb.append(" ' ' C_SUSPENSION,");
			sb.append(" ' ' AS C_RT_IF,");
			sb.append(" NVL(A.N_CLOSE_PORT_MV,0) N_CLOSE_PORT_MV ,");
			sb.append(" NVL(A.N_COST_PORT_MV,0) N_COST_PORT_MV,");
			sb.append(" NVL(A.N_BUY_PORT_MV,0) N_BUY_PORT_MV ,");
			sb.append(" NVL(A.N_SELL_PORT_MV,0) N_SELL_PORT_MV");
			
			sb.append(" FROM ");
			sb.append(" ( ");
			// Cost and market value are the same signed sum. N_FUND_WAY sets the sign, so money
			// 100 with a way of -1 adds -100.
			sb.append(" SELECT 0 AS N_AMOUNT,SUM(A.N_PORT_MONEY* B.N_FUND_WAY) AS N_PORT_COST,SUM(A.N_PORT_MONEY * B.N_FUND_WAY) AS N_PORT_MV , 0 AS N_PORT_IV,");
			sb.append(" 0 AS N_CLOSE_PORT_MV, ");
			sb.append(" 0 AS N_COST_PORT_MV, ");
			sb.append(" 0 AS N_BUY_PORT_MV, ");
			sb.append(" 0 AS N_SELL_PORT_MV, ");
			sb.append(" C_PORT_CLS_CODE ");
			sb.append("  FROM T_D_AI_STOCK A ");
			// An inner join, so stock rows whose DAI code has no T_S_DAI_ITEM entry are dropped
			// from the sum.
			sb.append(" JOIN (SELECT C_DAI_CODE, N_FUND_WAY FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE ");//使用权益权重控制正负
			// Rows whose c_year_month ends in "00" are left out. The DAI code filter is bound to
			// the item enum name.
			sb.append(" WHERE  substr(a.c_year_month, -2, 2) <> '00' and A.C_PORT_CODE = ? AND A.D_STOCK = ? AND A.C_DAI_CODE = ? ");
			// Rows with a blank class code are skipped, so only real classes get a total.
			sb.append(" AND A.C_PORT_CLS_CODE != ' ' ");
			// One row per class. If no stock rows match, the list is empty and nothing is saved.
			sb.append(" GROUP BY C_PORT_CLS_CODE");
			sb.append(" ) A");
		
			String insertYsxSql = sb.toString();
			
			logger.debug(insertYsxSql);

			pst = conn.prepareStatement(insertYsxSql);
						
			pst.setDate(1, sqlAssetStatsDate);
			pst.setString(2, port);
			pst.setString(3, AssetItemsConsts.TOTAL);
			// Parameters 4 and 9 both use SYPZJ_YSX.name(): one as the output key code, one as the
			// stock DAI filter.
			pst.setString(4, AccountItems.SYPZJ_YSX.name());
			pst.setString(5, "损益平准金-已实现");
			pst.setString(6, "821");
			pst.setString(7, port);
			pst.setDate(8, sqlAssetStatsDate);
			pst.setString(9, AccountItems.SYPZJ_YSX.name());
			
			rs = pst.executeQuery();

			pojoList = setEntity(rs);

			saveAssetStatsData(pojoList);
			
			logger.debug(new StringBuilder("插入合计项-分级损益平准金已实现").append(pojoList == null ? 0 : pojoList.size()).append("条记录").toString());

		} catch (Exception e) {
			logger.log(e.getMessage(), e);
		} finally {
			// Runs on every path, including the early failure, to release the cursor and
			// statement.
			DBUtils.cleanUp(rs, pst);
			
			StringUtil.clearStringBuffer(sb);
		}
	}
	
	/**
	 * 损益平准金-未实现-合计项
	 * @throws SQLException
	 */
	public void sypzjWsxOper() throws SQLException {
		// Same class-port guard as the realised total.
		if (!ActUtil.isClssPort(port)) {
			return;
		}
		
		PreparedStatement pst = null;
		
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
		
		ResultSet rs = null;
		
		List<AssetStatsPojo> pojoList = null;
		
		StringBuffer sb = new StringBuffer(); 
		
		try {
			sb.append(" SELECT 1,");
			sb.append(" ? AS D_ASTSTAT,");
			sb.append(" ? AS C_PORT_CODE,");
			sb.append(" A.C_PORT_CLS_CODE AS C_PORT_CLS_CODE, ");
			sb.append(" ? AS C_NAV_TYPE,");
			sb.append(" 0 N_WAY,");
			sb.append(" 0 N_VA_PRICE,");
			sb.append(" 0 N_VA_RATE,");
			sb.append(" NVL(A.N_AMOUNT,0) N_AMOUNT,");
			sb.append(" 0 N_ORIG_COST,");
			sb.append(" 0 N_ORIG_MV,");
			sb.append(" 0 N_ORIG_IV,");
			sb.append(" NVL(A.N_PORT_COST,0) N_PORT_COST,");
			sb.append(" NVL(A.N_PORT_MV,0) N_PORT_MV ,");
			sb.append(" NVL(A.N_PORT_IV,0) N_PORT_IV,");
			sb.append(" ? C_KEY_CODE,");
			sb.append(" ? C_KEY_NAME,");
			sb.append(" ? C_KM_CODE,");
			sb.append(" ' ' C_KM_NAME,");
			sb.append(" ' ' C_DV_KM_CLS,");
			sb.append(" ' ' C_DC_CODE,");
			sb.append(" ' ' C_SEC_CODE,");
			sb.append(" ' ' C_SEC_VAR_CODE,");
			sb.append(" ' ' C_MKT_CODE,");
			sb.append(" ' ' C_DTA_CODE,");
			sb.append(" ' ' C_DV_ISSUE_MODE,");
			sb.append(" ' ' C_DV_VAR_DUR,");
			sb.append(" ' ' C_DV_INVEST_CLS,");
			sb.append(" ' ' C_DAI_CODE,");
			sb.append(" ' ' C_CA_CODE,");
			sb.append(" ' ' C_FEE_CODE,");
			sb.append(" ' ' C_NET_CODE,");
			sb.append(" ' ' C_DV_ACC_TYPE,");
			sb.append(" ' ' C_DV_FEE_TYPE,");
			sb.append(" ' ' C_DS_CODE,");
			sb.append(" ' ' C_TD_CHAN_CODE,");
			sb.append(" ' ' C_SUSPENSION,");
			sb.append(" ' ' AS C_RT_IF,");
			sb.append(" NVL(A.N_CLOSE_PORT_MV,0) N_CLOSE_PORT_MV ,");
			sb.append(" NVL(A.N_COST_PORT_MV,0) N_COST_PORT_MV,");
			sb.append(" NVL(A.N_BUY_PORT_MV,0) N_BUY_PORT_MV ,");
			sb.append(" NVL(A.N_SELL_PORT_MV,0) N_SELL_PORT_MV");
			
			sb.append(" FROM ");
			sb.append(" ( ");
			sb.append(" SELECT 0 AS N_AMOUNT,SUM(A.N_PORT_MONEY* B.N_FUND_WAY) AS N_PORT_COST,SUM(A.N_PORT_MONEY * B.N_FUND_WAY) AS N_PORT_MV , 0 AS N_PORT_IV,");
			sb.append(" 0 AS N_CLOSE_PORT_MV, ");
			sb.append(" 0 AS N_COST_PORT_MV, ");
			sb.append(" 0 AS N_BUY_PORT_MV, ");
			sb.append(" 0 AS N_SELL_PORT_MV, ");
			sb.append(" C_PORT_CLS_CODE ");
			sb.append(" FROM T_D_AI_STOCK A ");
			sb.append(" JOIN (SELECT C_DAI_CODE, N_FUND_WAY FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE ");//使用权益权重控制正负
			// Same filters as the realised query; only the bound DAI code and the output key
			// differ.
			sb.append(" WHERE  substr(a.c_year_month, -2, 2) <> '00' and A.C_PORT_CODE = ? AND A.D_STOCK = ? AND A.C_DAI_CODE = ? ");
			sb.append(" AND A.C_PORT_CLS_CODE != ' ' ");
			sb.append(" GROUP BY C_PORT_CLS_CODE");
			sb.append(" ) A");
			
			String insertWsxSql = sb.toString();
			
			logger.debug(insertWsxSql);

			pst = conn.prepareStatement(insertWsxSql);
						
			pst.setDate(1, sqlAssetStatsDate);
			pst.setString(2, port);
			pst.setString(3, AssetItemsConsts.TOTAL);
			// Parameters 4 and 9 both use SYPZJ_WSX.name(): one as the output key, one as the
			// stock DAI filter.
			pst.setString(4, AccountItems.SYPZJ_WSX.name());
			pst.setString(5, "损益平准金-未实现");
			pst.setString(6, "822");
			pst.setString(7, port);
			pst.setDate(8, sqlAssetStatsDate);
			pst.setString(9, AccountItems.SYPZJ_WSX.name());
			
			rs = pst.executeQuery();

			pojoList = setEntity(rs);

			saveAssetStatsData(pojoList);
			
			logger.debug(new StringBuilder("插入合计项-分级损益平准金未实现").append(pojoList == null ? 0 : pojoList.size()).append("条记录").toString());

		} catch (Exception e) {
			logger.log(e.getMessage(), e);
		} finally {
			DBUtils.cleanUp(rs, pst);
			
			StringUtil.clearStringBuffer(sb);
		}
	}
	
	/**
	 * 损益平准金-合计项 (根据损益平准金-已实现、损益平准金-未实现生成)
	 * @throws SQLException
	 */
	public void sypzjOper() throws SQLException {
		// This method reads TOTAL rows already stored in T_R_FR_ASTSTAT for this port and date. It
		// must therefore run after the realised and unrealised totals, or it finds nothing to add
		// up.
		if (!ActUtil.isClssPort(port)) {
			return;
		}
		
		PreparedStatement pst = null;
		
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
		
		List<AssetStatsPojo> pojoList = null;
		
		ResultSet rs = null;
		
		StringBuffer sb = new StringBuffer(); 
		
		try {
			sb.append(" SELECT 1,");
			sb.append(" ? AS D_ASTSTAT,");
			sb.append(" ? AS C_PORT_CODE,");
			sb.append(" A.C_PORT_CLS_CODE AS C_PORT_CLS_CODE, ");
			sb.append(" ? AS C_NAV_TYPE,");
			sb.append(" 0 N_WAY,");
			sb.append(" 0 N_VA_PRICE,");
			sb.append(" 0 N_VA_RATE,");
			sb.append(" NVL(A.N_AMOUNT,0) N_AMOUNT,");
			sb.append(" 0 N_ORIG_COST,");
			sb.append(" 0 N_ORIG_MV,");
			sb.append(" 0 N_ORIG_IV,");
			sb.append(" NVL(A.N_PORT_COST,0) N_PORT_COST,");
			sb.append(" NVL(A.N_PORT_MV,0) N_PORT_MV ,");
			sb.append(" NVL(A.N_PORT_IV,0) N_PORT_IV,");
			sb.append(" ? C_KEY_CODE,");
			sb.append(" ? C_KEY_NAME,");
			sb.append(" ? C_KM_CODE,");
			sb.append(" ' ' C_KM_NAME,");
			sb.append(" ' ' C_DV_KM_CLS,");
			sb.append(" ' ' C_DC_CODE,");
			sb.append(" ' ' C_SEC_CODE,");
			sb.append(" ' ' C_SEC_VAR_CODE,");
			sb.append(" ' ' C_MKT_CODE,");
			sb.append(" ' ' C_DTA_CODE,");
			sb.append(" ' ' C_DV_ISSUE_MODE,");
			sb.append(" ' ' C_DV_VAR_DUR,");
			sb.append(" ' ' C_DV_INVEST_CLS,");
			sb.append(" ' ' C_DAI_CODE,");
			sb.append(" ' ' C_CA_CODE,");
			sb.append(" ' ' C_FEE_CODE,");
			sb.append(" ' ' C_NET_CODE,");
			sb.append(" ' ' C_DV_ACC_TYPE,");
			sb.append(" ' ' C_DV_FEE_TYPE,");
			sb.append(" ' ' C_DS_CODE,");
			sb.append(" ' ' C_TD_CHAN_CODE,");
			sb.append(" ' ' C_SUSPENSION,");
			sb.append(" ' ' AS C_RT_IF,");
			sb.append(" NVL(A.N_CLOSE_PORT_MV,0) N_CLOSE_PORT_MV ,");
			sb.append(" NVL(A.N_COST_PORT_MV,0) N_COST_PORT_MV,");
			sb.append(" NVL(A.N_BUY_PORT_MV,0) N_BUY_PORT_MV ,");
			sb.append(" NVL(A.N_SELL_PORT_MV,0) N_SELL_PORT_MV");
			
			sb.append(" FROM ");
			sb.append(" ( ");
			// NVL guards each sum, so a class with only one of the two items still gets a numeric
			// total.
			sb.append(" SELECT 0 AS N_AMOUNT,NVL(SUM(N_PORT_COST),0) AS N_PORT_COST, NVL(SUM(N_PORT_MV),0) AS N_PORT_MV,NVL(SUM(N_PORT_IV),0) AS N_PORT_IV,");
			sb.append(" 0 AS N_CLOSE_PORT_MV, ");
			sb.append(" 0 AS N_COST_PORT_MV, ");
			sb.append(" 0 AS N_BUY_PORT_MV, ");
			sb.append(" 0 AS N_SELL_PORT_MV, ");
			// The class code is the text after the first "_" in C_KM_CODE. For example, "822_A"
			// gives "A". The GROUP BY must use the same expression, so both must change together.
			sb.append(" SUBSTR(A.C_KM_CODE,INSTR(A.C_KM_CODE,'_')+1) AS C_PORT_CLS_CODE ");
			// Rows whose C_KM_CODE has no "_" are excluded. The key codes here are written as
			// literals, not taken from AccountItems.
			sb.append(" FROM  T_R_FR_ASTSTAT A WHERE  A.C_PORT_CODE = ?  AND A.D_ASTSTAT = ? AND A.C_NAV_TYPE = 'TOTAL' AND (A.C_KEY_CODE = 'SYPZ_YSX' OR A.C_KEY_CODE = 'SYPZ_WSX') AND INSTR(A.C_KM_CODE, '_') > 0 ");
			sb.append(" GROUP BY SUBSTR(A.C_KM_CODE,INSTR(A.C_KM_CODE,'_')+1) ");
			sb.append(" ) A");
		
			String insertSypzjSql = sb.toString();
			
			logger.debug(insertSypzjSql);

			pst = conn.prepareStatement(insertSypzjSql);
						
			// Only eight parameters: this subquery has no DAI code filter.
			pst.setDate(1, sqlAssetStatsDate);
			pst.setString(2, port);
			pst.setString(3, AssetItemsConsts.TOTAL);
			pst.setString(4, AccountItems.SYPZJ.name());
			pst.setString(5, "损益平准金");
			pst.setString(6, "820");
			pst.setString(7, port);
			pst.setDate(8, sqlAssetStatsDate);
			
			rs = pst.executeQuery();

			pojoList = setEntity(rs);

			saveAssetStatsData(pojoList);
			
			logger.debug(new StringBuilder("插入合计项-分级损益平准金").append(pojoList == null ? 0 : pojoList.size()).append("条记录").toString());

		} catch (Exception e) {
			// Failures here only print a stack trace and are not rethrown.
			e.printStackTrace();
		} finally {
			DBUtils.cleanUp(rs, pst);
			
			StringUtil.clearStringBuffer(sb);
		}
	}
}
