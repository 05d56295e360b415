package com.brabelor.dayf.assetStats.netValueStats.assetsIndex;
import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.assetStats.netValueStats.AbAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.pojo.AssetStatsPojo;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AdmTotalItemStatsHbjj extends AbAssetStats {

    /** 组合代码 */
    private String port = null;

    /** 统计日期 */
    private Date assetStatsDate = null;

    /**
     * Computes the ratio of money-fund investments in financial instruments to net asset value for
     * one portfolio on one statistics date, and saves it as a single statistics row. Nothing is
     * saved when no matching TOTAL/ZCJZ row exists.
     */
    public void hbjjTzjrgjZbOper() throws SQLException {
        // 获取参数
        String zbbhlx = this.statsParams.get(ParamsConsts.SV_ZB_HBJRGJJZZB);

        ResultSet rs = null;
        PreparedStatement pst = null;
        StringBuffer buf = new StringBuffer();
        try {
            buf.append("SELECT MAIN.C_PORT_CODE,MAIN.D_ASTSTAT,CASH.N_PORT_MONEY AS CASHVAL,ZQ.N_PORT_MONEY AS ZQVAL,");
            buf.append("  ZJLX.N_PORT_MONEY AS ZJLXVAL,ZQLX.N_PORT_MONEY AS ZQLXVAL,                               ");
            buf.append("  QYZ.N_PORT_MONEY  AS QYZVAL,QYZLX.N_PORT_MONEY  AS QYZLXVAL,                             ");
            buf.append("  YHJZQ.N_PORT_MONEY  AS YHJZQVAL,YHJZQLX.N_PORT_MONEY AS YHJZQLXVAL,                      ");
            buf.append("  CK.N_TD_MONEY AS CKVAL,HG.N_TD_MONEY AS HGVAL, MAIN.N_PORT_COST AS ZCJZ                  ");
            buf.append("  FROM T_R_FR_ASTSTAT MAIN                                                                 ");
            //储备金余额及储备金利息的和
            buf.append("  LEFT JOIN "); //现金
            buf.append(" (SELECT T.C_PORT_CODE,T.D_STOCK,NVL(SUM(T.N_PORT_MONEY),0) AS N_PORT_MONEY ");
            buf.append("  FROM T_D_AI_STOCK T      ");
            // AND binds tighter than OR, so every row with a ZQQSK% code is counted whatever its
            // account type. The ACC_SAV% filter only narrows the HBZJ rows.
            buf.append("      WHERE (T.C_DAI_CODE = 'HBZJ' AND C_DV_ACC_TYPE LIKE 'ACC_SAV%' OR T.C_DAI_CODE LIKE 'ZQQSK%') ");
            buf.append(" GROUP BY T.C_PORT_CODE,T.D_STOCK            ");
            buf.append("      ) CASH ON MAIN.C_PORT_CODE = CASH.C_PORT_CODE AND MAIN.D_ASTSTAT = CASH.D_STOCK                            ");
            //债券余额及债券利息的和
            buf.append("  LEFT JOIN "); //债券
            buf.append(" (SELECT T.C_PORT_CODE,T.D_STOCK,NVL(SUM(T.N_PORT_MONEY),0) AS N_PORT_MONEY  ");
            buf.append(" FROM T_D_AI_STOCK T      ");
            buf.append("      WHERE T.C_DAI_CODE IN ('ZQTZ_CB','ZQTZ_YZJ')                                                               ");
            buf.append("      AND T.C_SEC_VAR_CODE  IN ('ZQ_GZXQ','ZQ_YHPJ','ZQ_JRZ_ZC','ZQ_GKZ') AND T.C_DTA_CODE <> 'XY'               ");
            buf.append("      GROUP BY T.C_PORT_CODE,T.D_STOCK ) ZQ ON ZQ.C_PORT_CODE = MAIN.C_PORT_CODE AND ZQ.D_STOCK = MAIN.D_ASTSTAT ");
            buf.append("  LEFT JOIN "); //利息
            buf.append(" (SELECT T.C_PORT_CODE,T.D_STOCK,NVL(SUM(T.N_PORT_MONEY),0) AS N_PORT_MONEY  FROM T_D_AI_STOCK T      ");
            buf.append("      WHERE T.C_DAI_CODE = 'YSLX_ZJ' AND T.C_DV_ACC_TYPE LIKE 'ACC_SAV%'  GROUP BY T.C_PORT_CODE,T.D_STOCK       ");
            buf.append("       ) ZJLX ON ZJLX.C_PORT_CODE = MAIN.C_PORT_CODE AND ZJLX.D_STOCK = MAIN.D_ASTSTAT                           ");
            buf.append("  LEFT JOIN "); //债券利息
            buf.append(" (SELECT T.C_PORT_CODE,T.D_STOCK,NVL(SUM(T.N_PORT_MONEY),0) AS N_PORT_MONEY ");
            buf.append(" FROM T_D_AI_STOCK T       ");
            buf.append("      WHERE T.C_DAI_CODE = 'YSLX_ZQ' AND T.C_SEC_VAR_CODE  IN ('ZQ_GZXQ','ZQ_YHPJ','ZQ_JRZ_ZC','ZQ_GKZ')         ");
            buf.append("     AND T.C_DTA_CODE <> 'XY' GROUP BY T.C_PORT_CODE,T.D_STOCK ) ZQLX ON ZQLX.C_PORT_CODE = MAIN.C_PORT_CODE AND ZQLX.D_STOCK = MAIN.D_ASTSTAT ");
            //企业债余额及企业债利息和
            buf.append("  LEFT JOIN "); //企业债
            buf.append(" (SELECT T.C_PORT_CODE,T.D_STOCK,NVL(SUM(T.N_PORT_MONEY),0) AS N_PORT_MONEY  FROM T_D_AI_STOCK T ");
            buf.append("     JOIN (SELECT C_SEC_CODE,C_SEC_VAR_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1 ");
            // Keeps only securities whose getDay_HDay result on D_AI_END, minus the statistics
            // date, is zero or less. This placeholder is the first of four filled from the
            // statistics date by the first four binds.
            buf.append("     AND getDay_HDay('CN',D_AI_END,-5,'W') - ? <= 0) SEC  ON T.C_SEC_CODE = SEC.C_SEC_CODE                          ");
            buf.append("      WHERE T.C_DAI_CODE IN ('ZQTZ_CB','ZQTZ_YZJ')   AND T.C_SEC_VAR_CODE  = 'ZQ_QYZ' AND T.C_DTA_CODE <> 'XY'                     ");
            buf.append("    AND T.C_MKT_CODE IN ('XSHG','XSHE')  GROUP BY T.C_PORT_CODE,T.D_STOCK) QYZ ON QYZ.C_PORT_CODE = MAIN.C_PORT_CODE AND QYZ.D_STOCK = MAIN.D_ASTSTAT");
            buf.append("  LEFT JOIN "); //企业债利息
            buf.append(" (SELECT T.C_PORT_CODE,T.D_STOCK,NVL(SUM(T.N_PORT_MONEY),0) AS N_PORT_MONEY FROM T_D_AI_STOCK T ");
            buf.append("    JOIN (SELECT C_SEC_CODE,C_SEC_VAR_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1 ");
            buf.append("    AND getDay_HDay('CN',D_AI_END,-5,'W') - ? <= 0 ) SEC  ON T.C_SEC_CODE = SEC.C_SEC_CODE                          ");
            buf.append("    WHERE T.C_DAI_CODE = 'YSLX_ZQ'  AND T.C_SEC_VAR_CODE  = 'ZQ_QYZ' AND T.C_DTA_CODE <> 'XY'                      ");
            buf.append("    AND T.C_MKT_CODE IN ('XSHG','XSHE')   GROUP BY T.C_PORT_CODE,T.D_STOCK                                         ");
            buf.append("    ) QYZLX ON QYZLX.C_PORT_CODE = MAIN.C_PORT_CODE AND QYZLX.D_STOCK = MAIN.D_ASTSTAT ");
            //银行间债券余额和银行间债券利息
            buf.append(" LEFT JOIN ");//银行间债券
            buf.append(" (SELECT T.C_PORT_CODE,T.D_STOCK,NVL(SUM(T.N_PORT_MONEY),0) AS N_PORT_MONEY ");
            buf.append(" FROM T_D_AI_STOCK T       ");
            buf.append("    JOIN (SELECT C_SEC_CODE,C_SEC_VAR_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1 ");
            // Interbank bonds use the 'IB' calendar, while the exchange bonds above use 'CN'. Keep
            // this difference when copying the clause.
            buf.append("    AND getDay_HDay('IB',D_AI_END,-5,'W') - ? <= 0 ) SEC ON T.C_SEC_CODE = SEC.C_SEC_CODE ");
            buf.append("    WHERE T.C_DAI_CODE IN ('ZQTZ_CB','ZQTZ_YZJ')  AND T.C_SEC_VAR_CODE  IN ('ZQ_DQRZZ','ZQ_ZQPJ','ZQ_TYCD','ZQ_DQRZZ_C') ");
            buf.append("    AND T.C_DTA_CODE <> 'XY' AND T.C_MKT_CODE = 'XCFE'  GROUP BY T.C_PORT_CODE,T.D_STOCK ");
            buf.append("     ) YHJZQ ON YHJZQ.C_PORT_CODE = MAIN.C_PORT_CODE AND YHJZQ.D_STOCK = MAIN.D_ASTSTAT ");
            buf.append("  LEFT JOIN ");//银行间债券利息
            buf.append(" (SELECT T.C_PORT_CODE,T.D_STOCK,NVL(SUM(T.N_PORT_MONEY),0) AS N_PORT_MONEY  FROM T_D_AI_STOCK T ");
            buf.append("   JOIN (SELECT C_SEC_CODE,C_SEC_VAR_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1 ");
            buf.append("    AND getDay_HDay('IB',D_AI_END,-5,'W') - ? <= 0 ) SEC  ON T.C_SEC_CODE = SEC.C_SEC_CODE ");
            buf.append("    WHERE T.C_DAI_CODE = 'YSLX_ZQ' AND T.C_SEC_VAR_CODE IN ('ZQ_DQRZZ','ZQ_ZQPJ','ZQ_TYCD','ZQ_DQRZZ_C') ");
            buf.append("     AND T.C_DTA_CODE <> 'XY' AND T.C_MKT_CODE = 'XCFE'  GROUP BY T.C_PORT_CODE,T.D_STOCK ");
            buf.append("    ) YHJZQLX ON YHJZQLX.C_PORT_CODE = MAIN.C_PORT_CODE AND YHJZQLX.D_STOCK = MAIN.D_ASTSTAT ");
            //存放同业的余额
            buf.append(" LEFT JOIN ( SELECT S.C_PORT_CODE, D_STOCK,NVL(SUM(N_TD_MONEY), 0) AS N_TD_MONEY ");
            buf.append(" FROM T_D_AI_STOCK S JOIN (        ");
            // Netting: the deposit amount minus the amounts of linked rows (C_IDEN_SUB = C_IDEN)
            // settled before the statistics date.
            buf.append("    SELECT C_PORT_CODE,T.C_SEC_CODE,NVL(SUM(T.N_TD_MONEY),0)-NVL(SUM(B.N_TD_MONEY),0) AS N_TD_MONEY ");
            buf.append("    FROM T_D_AC_TRADE_DEP T ");
            buf.append("    JOIN (SELECT C_SEC_CODE,C_SEC_VAR_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1 ");
            buf.append("       AND C_SEC_VAR_CODE IN('CK_DQ','CK_TZ','CK_XY')) SEC ON T.C_SEC_CODE = SEC.C_SEC_CODE ");
            // This placeholder is the first of the six binds for the CK block. The order is date,
            // date, date, date, then port, then date.
            buf.append(" LEFT JOIN(SELECT N_TD_MONEY,C_IDEN_SUB FROM T_D_AC_TRADE_DEP WHERE N_CHECK_STATE = 1 AND D_SETT_FACT < ?) B ON T.C_IDEN =B.C_IDEN_SUB ");
            buf.append("    WHERE  T.C_DV_TYPE_SUB = 'CKTZ_SQ' AND T.C_TD_TYPE = 'CKTZ' AND T.D_TRADE <= ? ");
            buf.append("    AND  getDay_HDay('CN',T.D_SETT_FACT,-5,'W') - ? <= 0 AND T.D_SETT_FACT > ? ");
            buf.append("    AND T.N_CHECK_STATE = 1 GROUP BY T.C_PORT_CODE,T.C_SEC_CODE ) HZ ON S.C_PORT_CODE = HZ.C_PORT_CODE AND ");
            buf.append("  S.C_SEC_CODE = HZ.C_SEC_CODE   ");
            // Unlike the earlier joins, the CK and HG subqueries filter on portfolio and date
            // inside themselves. That is why the port is bound three times.
            buf.append("    WHERE S.C_PORT_CODE = ? AND S.D_STOCK = ? ");
            buf.append(" AND S.C_DAI_CODE = 'HBZC_CK' ");  
            buf.append(" GROUP BY S.C_PORT_CODE,D_STOCK ) ");
            buf.append("    CK ON CK.C_PORT_CODE = MAIN.C_PORT_CODE ");
            buf.append(" AND CK.D_STOCK = MAIN.D_ASTSTAT");
            //回购的期初和期末在途资金之和
            buf.append(" LEFT JOIN (SELECT S.C_PORT_CODE ,D_STOCK, NVL(SUM(N_TD_MONEY), 0) AS N_TD_MONEY ");
            buf.append(" FROM T_D_AI_STOCK S JOIN");
            buf.append(" (SELECT C_PORT_CODE,T.C_SEC_CODE,NVL(SUM(N_TD_MONEY),0) AS N_TD_MONEY ");
            buf.append("  FROM T_D_AC_TRADE_IVT T  ");
            buf.append("     JOIN (SELECT C_SEC_CODE,C_SEC_VAR_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1");
            buf.append("     AND (C_SEC_VAR_CODE LIKE 'HG_ZYS%' OR C_SEC_VAR_CODE LIKE 'HG_MDS%') AND");
            buf.append("     C_SEC_VAR_CODE NOT IN ('HG_ZYS_GP','HG_ZYS_XY_ZQ') AND C_MKT_CODE IN ('XSHG','XSHE') ) SEC ON  ");
            buf.append("    T.C_SEC_CODE = SEC.C_SEC_CODE WHERE T.N_CHECK_STATE = 1 AND T.C_TD_TYPE = 'HGJY' AND T.C_DT_CODE = 'HGJY_NHG' ");
            // Exchange repos use the 'CN' calendar. The interbank branch below uses getDay_mkt
            // with 'XCFE', and the third branch uses D_SETT_DUE instead of D_SETT_FIRST.
            buf.append("    AND T.C_DV_TYPE_SUB = 'HGJY_SQ' AND T.D_TRADE <= ? AND getDay_HDay('CN',T.D_SETT_FIRST,-5,'W') - ? <= 0 AND T.D_SETT_FIRST >  ? GROUP BY C_PORT_CODE,T.C_SEC_CODE ");
            buf.append("    UNION ");
            buf.append("   SELECT C_PORT_CODE,T.C_SEC_CODE,NVL(SUM(N_TD_MONEY),0) AS N_TD_MONEY  FROM T_D_AC_TRADE_IVT T  JOIN (SELECT C_SEC_CODE,C_SEC_VAR_CODE");
            buf.append("    FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1 AND (C_SEC_VAR_CODE LIKE 'HG_ZYS%' OR C_SEC_VAR_CODE LIKE 'HG_MDS%') AND");
            buf.append("   C_SEC_VAR_CODE NOT IN ('HG_ZYS_GP','HG_ZYS_XY_ZQ')  AND C_MKT_CODE = 'XCFE' ) SEC ON  T.C_SEC_CODE = SEC.C_SEC_CODE ");
            buf.append("   WHERE T.C_TD_TYPE = 'HGJY' AND T.C_DT_CODE = 'HGJY_NHG' AND T.C_DV_TYPE_SUB = 'HGJY_SQ' AND T.D_TRADE <= ? AND getDay_mkt('XCFE',T.D_SETT_FIRST,-5,'W') - ? <= 0  ");
            buf.append("   AND T.D_SETT_FIRST >   ? AND T.N_CHECK_STATE = 1 GROUP BY C_PORT_CODE,T.C_SEC_CODE");
            buf.append("    UNION");
            buf.append("   SELECT C_PORT_CODE,T.C_SEC_CODE,NVL(SUM(N_TD_MONEY),0) AS N_TD_MONEY  FROM T_D_AC_TRADE_IVT T JOIN (SELECT C_SEC_CODE,C_SEC_VAR_CODE  ");
            buf.append("   FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1  AND  C_SEC_VAR_CODE  IN ('HG_ZYS_GP','HG_ZYS_XY_ZQ')  ) SEC ON  T.C_SEC_CODE = SEC.C_SEC_CODE ");
            buf.append("    WHERE T.C_TD_TYPE = 'HGJY_GP' AND T.C_DT_CODE = 'HGJY_NHG' AND T.C_DV_TYPE_SUB = 'HGJY_CSHG' AND T.D_TRADE <= ? AND getDay_HDay('CN',T.D_SETT_DUE,-5,'W') - ? <= 0   ");
            buf.append("   AND T.D_SETT_DUE >  ? AND T.N_CHECK_STATE = 1 GROUP BY C_PORT_CODE,T.C_SEC_CODE) HZ ON S.C_PORT_CODE = HZ.C_PORT_CODE AND S.C_SEC_CODE = HZ.C_SEC_CODE ");
            buf.append("   WHERE S.C_PORT_CODE = ? AND S.D_STOCK = ? ");
            buf.append(" AND S.C_DAI_CODE = 'MRFSJRZC'  GROUP BY S.C_PORT_CODE ,D_STOCK )  HG ");
            buf.append("    ON MAIN.C_PORT_CODE = HG.C_PORT_CODE AND MAIN.D_ASTSTAT = HG.D_STOCK");
            // These filters should leave at most one MAIN row. Only the first row read is used.
            buf.append("  WHERE MAIN.C_PORT_CODE = ? ");
            buf.append(" AND MAIN.D_ASTSTAT = ? ");
            buf.append(" AND MAIN.C_NAV_TYPE = 'TOTAL'");
            buf.append("   AND MAIN.C_KEY_CODE = 'ZCJZ'                                    ");
             
            pst = this.conn.prepareStatement(buf.toString());
            // Binds must follow the textual order of the ? marks: 4 dates, 4 dates, port, date, 9
            // dates, port, date, port, date (22 in all). Every date is the same value, so only the
            // three port positions can go wrong. Adding a ? anywhere shifts all later binds.
            int index = 1;
            //企业债及银行间债券的到期日期条件
            pst.setDate(index++, YssFun.toSqlDate(this.assetStatsDate));
            pst.setDate(index++, YssFun.toSqlDate(this.assetStatsDate));
            pst.setDate(index++, YssFun.toSqlDate(this.assetStatsDate));
            pst.setDate(index++, YssFun.toSqlDate(this.assetStatsDate));
            //存放同业的余额
            pst.setDate(index++, YssFun.toSqlDate(this.assetStatsDate));
            pst.setDate(index++, YssFun.toSqlDate(this.assetStatsDate));
            pst.setDate(index++, YssFun.toSqlDate(this.assetStatsDate));
            pst.setDate(index++, YssFun.toSqlDate(this.assetStatsDate));
            pst.setString(index++, this.port);
            pst.setDate(index++, YssFun.toSqlDate(this.assetStatsDate));
            //回购的期初和期末在途资金之和
            pst.setDate(index++, YssFun.toSqlDate(this.assetStatsDate));
            pst.setDate(index++, YssFun.toSqlDate(this.assetStatsDate));
            pst.setDate(index++, YssFun.toSqlDate(this.assetStatsDate));
            pst.setDate(index++, YssFun.toSqlDate(this.assetStatsDate));
            pst.setDate(index++, YssFun.toSqlDate(this.assetStatsDate));
            pst.setDate(index++, YssFun.toSqlDate(this.assetStatsDate));
            pst.setDate(index++, YssFun.toSqlDate(this.assetStatsDate));
            pst.setDate(index++, YssFun.toSqlDate(this.assetStatsDate));
            pst.setDate(index++, YssFun.toSqlDate(this.assetStatsDate));
            pst.setString(index++, this.port);
            pst.setDate(index++, YssFun.toSqlDate(this.assetStatsDate));
            pst.setString(index++, this.port);
            pst.setDate(index++, YssFun.toSqlDate(this.assetStatsDate));
            
            rs = pst.executeQuery();

            // 货币基金投资金融工具占净值比
            double result = 0;
            if (rs.next()) {
            	// getDouble returns 0 for SQL NULL. A component missing through a LEFT JOIN
            	// therefore counts as 0 instead of making the sum NULL.
            	double tempCb = YssD.add(rs.getDouble("CASHVAL"), rs.getDouble("ZQVAL"), rs.getDouble("QYZVAL"), rs.getDouble("YHJZQVAL"), rs.getDouble("CKVAL"), rs.getDouble("HGVAL"));
            	double tempLx = YssD.add(rs.getDouble("ZJLXVAL"), rs.getDouble("ZQLXVAL"), rs.getDouble("QYZLXVAL"), rs.getDouble("YHJZQLXVAL"));
            	double zcjz = rs.getDouble("ZCJZ");
            	if (VocabularyConsts.JIA.equals(zbbhlx)) {
            		// The ratio is rounded to 4 decimals before scaling, which gives a percentage
            		// with at most two decimals. Example: tempCb 50, zcjz 200 gives 0.25, stored
            		// as 25.0.
            		result = YssD.mul(YssD.round(YssD.div(tempCb, zcjz),4), 100);
            	} else {
            		// Example: tempCb 50, tempLx 2, zcjz 200 gives 52 / 200 = 0.26, stored as
            		// 26.0.
            		result = YssD.mul(YssD.round(YssD.div(YssD.add(tempCb, tempLx), zcjz),4), 100);
            	}

                List<AssetStatsPojo> pojoList = new ArrayList<AssetStatsPojo>();
                AssetStatsPojo zbPojo = new AssetStatsPojo();
                zbPojo.setPort(this.port);
                zbPojo.setAssetStatsDate(this.assetStatsDate);
                zbPojo.setType(AssetItemsConsts.TOTAL_ALL);
                zbPojo.setValueRate(result);
                zbPojo.setKeyCode(AssetItemsConsts.HBJRGJJZZB);
                zbPojo.setKeyName("货币基金投资金融工具占净值比");
                zbPojo.setKmCode("988");
                // The name field holds the ratio as text from Double's string form. Example: 25.0
                // becomes "25.0%".
                zbPojo.setKmName(result+"%");
                // These fields get a single space rather than null or an empty string.
                zbPojo.setKmClass(" ");
                zbPojo.setCury(" ");
                pojoList.add(zbPojo);

                // 保存到资产统计数据表中
                saveAssetStatsData(pojoList);
            }
        } catch (SQLException e) {
            // The error is logged and then rethrown, so callers still see the failure. The finally
            // block still releases the statement and result set.
            this.logger.log("插入货币基金投资金融工具占净值比合计项失败", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }
}
