package com.brabelor.dayf.assetStats.netValueStats;

import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.actProvider.actParams.FiParaHandler;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.statistic.stock.pojo.StockPojo;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.fiact.pojo.FiAct;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class AdmSecAssetStats extends AbAssetStats {
	
	private String port = null;
	private Date assetStatsDate = null;
	
	/**
	 * 证券类-溢折价(无成本)-估值表插入成本行
	 * @throws SQLException 
	 */
	private void yzjNOCBAssetOperInsert() throws SQLException {
		// 溢折价科目的库存数据
		String yzjSql = getStockActItemSql(AccountItems.ZQTZ_YZJ.name());
		// Rows are taken only for ZQTZ_YZJ stock whose security has no ZQTZ_CB stock for the same
		// port and date in IC_FS, IC_HM or IC_SL. This is the "no cost" case, and original and
		// port money are copied into the cost columns.
		String yzjAssetSql = new StringBuilder()
				.append(" SELECT SEQU_R_FR_ASTSTAT.NEXTVAL, ?, ?, 'SEC', nvl(km.N_WAY,B.N_FUND_WAY) as N_WAY,")
				.append(" 0 , 0 , 0 , 0, ")
				.append("round(C.N_ORIG_MONEY,2), 0, 0, round(C.N_PORT_MONEY,2), 0, C.C_SEC_CODE, ")
				.append("NVL(F.C_SEC_NAME,' ') ,  replace (c.c_km_code,'99','01'), C.C_KM_NAME, ")
				.append("NVL(C.C_DV_KM_CLS,' '), C.C_DC_CODE, C.C_SEC_CODE, C.C_SEC_VAR_CODE, C.C_MKT_CODE, ")
				.append("C.C_DTA_CODE, C.C_DV_ISSUE_MODE, C.C_DV_VAR_DUR, C.C_DV_INVEST_CLS, C.C_DAI_CODE, ")
				.append("A.C_CA_CODE, A.C_FEE_CODE, A.C_NET_CODE, A.C_DV_ACC_TYPE, A.C_DV_FEE_TYPE, A.C_DS_CODE, ")
				.append("A.C_TD_CHAN_CODE, ' ', 0 , replace (C.C_KM_CODE_T,'99','01'), ")
				.append(" 0, round(C.N_ORIG_MONEY,2), ")
				.append(" round(C.N_PORT_MONEY,2), ")
				.append(" 0, ")
				.append(" round(C.N_ORIG_MONEY,2), ")
				.append(" round(C.N_PORT_MONEY,2), ")
				.append(" 0, ")
				.append(" round(C.N_ORIG_MONEY,2), ")
				.append(" round(C.N_PORT_MONEY,2), ")
				.append(" 0, ")
				.append(" round(C.N_ORIG_MONEY,2), round(C.N_PORT_MONEY,2), ")
				.append(" round(C.N_ORIG_MONEY,2), round(C.N_PORT_MONEY,2), ")
				.append("round(C.N_ORIG_MONEY,2) , round(C.N_PORT_MONEY,2), ")
				.append("round(C.N_ORIG_MONEY,2), round(C.N_PORT_MONEY,2), ")
				.append("round(C.N_ORIG_MONEY,2), round(C.N_PORT_MONEY,2), ")
				.append(" 0 ")
				.append(" FROM  T_D_AI_STOCK A ")
				.append("LEFT JOIN (SELECT   C_DAI_CODE, N_FUND_WAY,C_STOCK_CLS ")
				.append("FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE ")
				.append("CROSS JOIN (  select C_PLAN_CODE from V_E_EXEC_PLAN_RELA  ")
				.append("where C_PORT_CODE = ? and ? between D_BEGIN and D_END  ")
				.append("and C_PLAN_Type='AO_LEVEL' and n_check_state = 1) exec  ")
				.append("LEFT JOIN  ")
				.append("(select C_PLAN_CODE, C_KM_CODE, decode(C_DV_JD_WAY, 'JD_J', 1, 'JD_D', -1) as n_way  ")
				.append("from t_f_sc_km t  ")
				.append("where t.n_check_state = 1) km  ")
				.append("ON km.C_PLAN_CODE = exec.C_PLAN_CODE and km.C_KM_CODE = A.C_KM_CODE_T  ")
				.append("LEFT JOIN (SELECT   C_DAI_CODE, N_FUND_WAY,C_STOCK_CLS ")
				.append("FROM T_S_DAI_ITEM ")
				.append("WHERE C_DAI_CODE = 'ZQTZ_YZJ') B1 ")
				.append("ON 1 = 1 JOIN (")
				.append(yzjSql).append(") C")
				.append(" ON (   A.C_DC_CODE = C.C_DC_CODE")
				.append(" AND A.C_SEC_CODE = C.C_SEC_CODE")
				.append(" AND A.C_SEC_VAR_CODE = C.C_SEC_VAR_CODE)")
				.append(" AND A.C_MKT_CODE = C.C_MKT_CODE")
				.append(" AND A.C_DTA_CODE = C.C_DTA_CODE")
				.append(" AND A.C_DV_ISSUE_MODE = C.C_DV_ISSUE_MODE")
				.append(" AND A.C_DV_VAR_DUR = C.C_DV_VAR_DUR")
				.append(" AND A.C_DV_INVEST_CLS = C.C_DV_INVEST_CLS")
				.append(" LEFT JOIN")
				.append(" (SELECT C_SEC_CODE,C_SEC_NAME FROM T_P_SV_SEC_BASE")
				.append(" WHERE N_CHECK_STATE = 1) F")
				.append(" ON (A.C_SEC_CODE = F.C_SEC_CODE)")
				.append(" WHERE NOT EXISTS(")
				.append(" SELECT 1 FROM T_D_AI_STOCK T ")
				.append(" WHERE T.C_DAI_CODE = 'ZQTZ_CB' ")
				.append("  AND T.C_SEC_CODE = A.C_SEC_CODE ")
				.append("  AND T.C_DV_INVEST_CLS IN ('IC_FS','IC_HM','IC_SL') ")
				.append("  AND T.C_PORT_CODE = ?")
				.append("  AND T.D_STOCK = ? ")
				.append(")")
				.append("  AND substr(a.c_year_month,-2,2) <> '00' and B.C_STOCK_CLS = 'SEC'")
				.append("  AND A.C_PORT_CODE = ?")
				.append("  AND A.D_STOCK = ?")
				.append("  AND A.C_DAI_CODE ='ZQTZ_YZJ'")
				.append("  AND A.C_DV_INVEST_CLS IN ('IC_FS','IC_HM','IC_SL')")
				.toString();

		// The SELECT list above is wrapped as the row source of the insert, so its column order
		// must line up one for one with the insert's column list.
		yzjAssetSql = getInsertAssetStatsSql() + " (" + yzjAssetSql + ")";
		
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
		// Binding order follows the placeholders in the text: date and port in the select list,
		// port and date in the plan subquery, port and date in NOT EXISTS, then port and date in
		// the outer WHERE. That is 10 values, and the order must stay in step with the SQL.
		ArrayList<Object> sqlParams = new ArrayList<>();
		sqlParams.add(sqlAssetStatsDate);
		sqlParams.add(port);
		sqlParams.add(port);
		sqlParams.add(sqlAssetStatsDate);
		sqlParams.add(port);
		sqlParams.add(sqlAssetStatsDate);
		sqlParams.add(port);
		sqlParams.add(sqlAssetStatsDate);
		sqlParams.add(port);
		sqlParams.add(sqlAssetStatsDate);
		int count = QueryRunner.update(conn, yzjAssetSql, sqlParams);
		logger.debug(new StringBuilder().append("插入证券类-溢折价(无成本)-估值表插入成本行-资产统计数据")
				.append(count).append("条记录").toString());
	}
	
	/**
	 * Cost stock rows for the port and date are enriched with the interest mode from the bond
	 * accounting settings and written to R_P_CO_FI_ACT_IMCOME.
	 */
	private void generateBondEqu(Connection conn, String port, java.sql.Date sqlAssetStatsDate) throws SQLException {
		// The order port, then date matches the two placeholders in getStockInfo.
		Object[] params = {port, sqlAssetStatsDate};
        String stockInfoSql = getStockInfo();
        List<StockPojo> stockPojos = QueryRunner.query(conn, stockInfoSql, params, StockPojo.class);

        //获取核算设置债券计息
        HashMap<String, FiAct> fiActParams = FiParaHandler.getInstance().queryFiActSettings(conn, port, sqlAssetStatsDate);
        ArrayList sp_list = FiParaHandler.getInstance().getFiInterestModeToTemp(fiActParams, (ArrayList) stockPojos);

        insertStockPojos(conn, sp_list);
    }
	
	private String getStockInfo() {
        StringBuffer siSql = new StringBuffer();

        siSql.append("select distinct t.c_port_code, t.c_sec_code, t.c_sec_var_code, t.c_mkt_code, t.d_stock, ");
        siSql.append("t.c_dv_invest_cls, sv.c_dv_ai_Mod from t_d_ai_stock t ");
        siSql.append("left join t_p_sv_sec_base sv on t.c_sec_code = sv.c_sec_code ");
        siSql.append("where t.c_dai_code = 'ZQTZ_CB' ");
		siSql.append("and t.C_PORT_CODE = ? ");
		siSql.append("and t.D_STOCK = ? ");
		siSql.append("and substr(t.c_year_month,-2,2) <> '00' ");
        return siSql.toString();
    }
	
	
	private void insertStockPojos(Connection conn, ArrayList<StockPojo> sp_list) throws SQLException {
        // With no connection nothing is written and no error is raised.
        if (conn == null) {
            return;
        }

        StringBuilder insertSQL = new StringBuilder();
        insertSQL.append(" INSERT INTO R_P_CO_FI_ACT_IMCOME ");
        insertSQL.append(" (");
        insertSQL.append(" C_SEC_CODE, C_DV_INT_MODE, C_DV_INVEST_CLS ");
        insertSQL.append(" ) ");
        insertSQL.append(" VALUES (?, ?, ?)");

        PreparedStatement insertPstmt = null;

        try {
            insertPstmt = conn.prepareStatement(insertSQL.toString());
            for (StockPojo stockPojo : sp_list) {
                // A null element ends the method before executeBatch, so rows already added to the
                // batch are not executed.
                if (stockPojo == null) {
                    return;
                }
                insertPstmt.setString(1, stockPojo.getC_SEC_CODE());
                insertPstmt.setString(2, stockPojo.getC_DV_INT_MODE());
                insertPstmt.setString(3, stockPojo.getC_DV_INVEST_CLS());
                insertPstmt.addBatch();
            }

            insertPstmt.executeBatch();
        } catch (SQLException e) {
            // SQL errors propagate to the caller. Any other exception is printed and swallowed,
            // and nothing is reported to the caller.
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBUtils.cleanUp(insertPstmt);
        }
    }
	
	/**
	 * 组合债券交易的sql
	 * 
     * @throws SQLException 
	 */
	public String getHqJySql(String operator) throws SQLException {
		// The placeholder count depends on hsType. Null, ZQHS_SLTJ_HS and ZQHS_SLTJ_HSSB each give
		// 6 (port, then five copies of the date). Any other value skips both date conditions and
		// gives 4, so callers must bind to match.
		String sql = null;
		// 从设置中读取债券换手方式处理设置
		if (statsParams.keySet().size() == 0) {
			try {
				getActSummaryParams(port, assetStatsDate);
			} catch (YssException e) {
				logger.debug(new StringBuilder().append("统计分析获取参数失败：").append(e.getMessage()).toString());
			}
		}

		String hsType = statsParams.get("AO_ZQ_GZZZ_HSSL");
		StringBuffer buff = new StringBuffer();
		buff.append(" SELECT  ");
		buff.append(" \t\tHQN_FV_ISSUE, ");
		buff.append(" \t\tSUM(N_TD_AMOUNT) AS N_AMOUNT, ");
		buff.append(" \t\tA.C_SEC_CODE, ");
		buff.append("\t\tA.C_SEC_VAR_CODE, ");
		buff.append(" \t\tA.C_MKT_CODE, ");
		buff.append(" \t\tA.C_DV_INVEST_CLS, ");
		buff.append(" \t\tA.C_DV_ISSUE_MODE, ");
		buff.append(" \t\tA.C_DTA_CODE ");
		buff.append(" FROM ( ");
		buff.append(" SELECT  ");
		buff.append(" T1.C_PORT_CODE, ");
		buff.append(" T1.C_SEC_CODE, ");
		buff.append(" T1.C_SEC_VAR_CODE, ");
		buff.append(" T1.C_DC_CODE, ");
		buff.append(" T1.C_MKT_CODE, ");
		buff.append(" T1.C_DV_INVEST_CLS, ");
		buff.append(" T1.C_DV_ISSUE_MODE, ");
		buff.append(" T1.C_DTA_CODE, ");
		buff.append(" T1.C_DV_VAR_DUR, ");
		buff.append(" T1.N_TD_AMOUNT, ");
		buff.append(" T1.D_TRADE, ");
		buff.append(" T1.D_DATE, ");
		// If either a sell-back price or a remaining principal is present, the remaining principal
		// PAY.N_REM_COR is used. Otherwise the issue face value is used.
		buff.append(" NVL2(NVL(SD.N_SOLDBACK_PRICE,PAY.N_REM_COR),PAY.N_REM_COR,SEC.N_FV_ISSUE)  AS HQN_FV_ISSUE, ");
		buff.append(" SEC.D_END, ");
		// When the port's CO_ZQHSYWRQ setting is YWR_XC, the payment period end moves one day
		// later.
		buff.append(" CASE WHEN PARA1.C_DV_PARAMS_VALUE = 'YWR_XC' THEN PAY.D_END + 1 ELSE PAY.D_END END AS D_END2 ");
		buff.append(" FROM (SELECT C_PORT_CODE, ");
		buff.append("               C_SEC_CODE, ");
		buff.append("               C_SEC_VAR_CODE, ");
		buff.append("               C_DT_CODE, ");
		buff.append("               C_DC_CODE, ");
		buff.append("               C_MKT_CODE, ");
		buff.append("               C_DV_INVEST_CLS, ");
		buff.append("               C_DV_ISSUE_MODE, ");
		buff.append("               C_DTA_CODE, ");
		buff.append("               C_DV_VAR_DUR, ");
		buff.append("               N_TD_AMOUNT, ");
		buff.append("               D_TRADE, ");
		buff.append("               D_DATE ");
		buff.append("        FROM T_D_AC_TRADE_IVT  ");
		buff.append("         WHERE C_PORT_CODE = ?  ");
		buff.append("         AND C_TD_TYPE = 'ZQJY' ");

		// The HS form takes trades on or after the date of types ZQJY_HS and ZQJY_DF. The HSSB
		// form takes trades on or before the date of type ZQJY_HSSB.
		if (hsType == null || hsType.equals("ZQHS_SLTJ_HS")) {
			buff.append("         AND ? <= D_TRADE  ");
			buff.append("         AND C_DT_CODE IN ('ZQJY_HS','ZQJY_DF') ");
		} else if (hsType.equals("ZQHS_SLTJ_HSSB")) {
			buff.append("         AND ? >= D_TRADE  ");
			buff.append("      AND C_DT_CODE IN ('ZQJY_HSSB')");
		}
		buff.append("         AND N_CHECK_STATE = 1)T1 ");
		// The port-level value in V_P_AO_PARAMS wins, and the platform default in T_S_DSP_PARA
		// fills in when it is absent.
		buff.append(" LEFT JOIN (SELECT DISTINCT A.C_PORT_CODE, ");
		buff.append("                           NVL(B.C_DV_PARAMS_VALUE, ");
		buff.append("                           C.C_DV_PLAT_VALUE) AS C_DV_PARAMS_VALUE ");
		buff.append("             FROM T_P_AB_PORT A ");
		buff.append("             LEFT JOIN (SELECT C_PORT_CODE, ");
		buff.append("                              C_DSP_CODE, ");
		buff.append("                              C_DV_PARAMS_VALUE ");
		buff.append("                         FROM V_P_AO_PARAMS ");
		buff.append("                        WHERE N_CHECK_STATE = 1");
		buff.append("                          AND C_DSP_CODE = 'CO_ZQHSYWRQ' ");
		buff.append("                          AND  ? BETWEEN D_BEGIN AND D_END) B ");
		buff.append("               ON A.C_PORT_CODE = B.C_PORT_CODE ");
		buff.append("             JOIN (SELECT C_DV_PLAT_VALUE ");
		buff.append("                    FROM T_S_DSP_PARA ");
		buff.append("                   WHERE C_DSP_CODE = 'CO_ZQHSYWRQ') C ");
		buff.append("               ON 1 = 1 ");
		buff.append("            WHERE A.N_CHECK_STATE = 1 ");
		buff.append("              AND A.C_PORT_CODE IS NOT NULL) PARA1 ");
		buff.append("              ON T1.C_PORT_CODE = PARA1.C_PORT_CODE ");
		
		buff.append(" JOIN (SELECT C_SEC_CODE, N_REM_COR,D_END ");
		buff.append("             FROM T_D_SV_FI_PAY ");
		buff.append("            WHERE N_CHECK_STATE = 1 ");
		buff.append("              AND ? BETWEEN D_BEGIN AND D_END) PAY ");
		buff.append("              ON T1.C_SEC_CODE = PAY.C_SEC_CODE ");
		buff.append(" JOIN (SELECT C_SEC_CODE,D_END,C_DV_RIGHT,N_FV_ISSUE ");
		buff.append("             FROM T_P_SV_SEC_BASE SEC ");
		buff.append("             WHERE N_CHECK_STATE = 1 ");
		buff.append("             AND C_DV_RIGHT IN ('HSQ','SHQ') ");
		buff.append("             AND  ? BETWEEN D_TO_LIST AND D_OFF_LIST) SEC ");
		buff.append("             ON T1.C_SEC_CODE = SEC.C_SEC_CODE ");
		// ZQJY_HS and ZQJY_HSSB trades match securities with right HSQ or HSSHQ. All other trade
		// types match SHQ.
		buff.append("  AND (DECODE(T1.C_DT_CODE,'ZQJY_HS','HSQ','ZQJY_HSSB','HSQ','SHQ') = SEC.C_DV_RIGHT");
		buff.append("   OR DECODE(T1.C_DT_CODE,'ZQJY_HS','HSSHQ','ZQJY_HSSB','HSSHQ','SHQ') = SEC.C_DV_RIGHT )");
		// 关联回售信息
		buff.append("   LEFT JOIN T_P_SV_SEC_SOLDBACK SD ON SD.C_SEC_CODE = T1.C_SEC_CODE AND SD.C_MKT_CODE = T1.C_MKT_CODE ");
		buff.append("   AND T1.D_TRADE BETWEEN SD.D_SOLDBACK_BEGIN AND SD.D_SOLDBACK_END ");
		buff.append("    )A");

		if (hsType == null || hsType.equals("ZQHS_SLTJ_HS")) {
			buff.append("  WHERE ? <= A.D_TRADE ");
		} else if (hsType.equals("ZQHS_SLTJ_HSSB")) {
			buff.append("  WHERE ? >= A.D_TRADE ");
		}

		// Amounts are summed per face-value basis and security attributes, so a security with
		// differing HQN_FV_ISSUE values yields several rows.
		buff.append(" GROUP BY  ");
		buff.append(" \t\tHQN_FV_ISSUE, ");
		buff.append(" \t\tA.C_SEC_CODE, ");
		buff.append("\t\tA.C_SEC_VAR_CODE, ");
		buff.append(" \t\tA.C_MKT_CODE, ");
		buff.append(" \t\tA.C_DV_INVEST_CLS, ");
		buff.append(" \t\tA.C_DV_ISSUE_MODE, ");
		buff.append(" \t\tA.C_DTA_CODE ");
		
		sql = buff.toString();
		return sql;
		
	}

}
