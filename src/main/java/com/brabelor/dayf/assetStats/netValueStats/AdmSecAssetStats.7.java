package com.brabelor.dayf.assetStats.netValueStats;

import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.util.YssFun;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

public class AdmSecAssetStats extends AbAssetStats {

    private String port = null;
    private Date assetStatsDate = null;

    /**
     * 处理证券类（可供出售和持有到期）溢折价无成本部分的资产统计数据，
     * 只插入在T_D_AI_STOCK中没有对应成本（ZQTZ_CB）记录的溢折价的原值和市值
     * @throws SQLException
     */
    private void yzjNOCBAssetOper() throws SQLException {
        // Rows of this item that have a matching ZQTZ_CB cost row on the same security, portfolio
        // and date are excluded below, so only premium/discount without cost is inserted.
        String yzjSql = getStockActItemSql(AccountItems.ZQTZ_YZJ.name());
        // N_WAY uses the plan's subject direction when one is found (JD_J gives 1, JD_D gives -1),
        // otherwise the fund direction of ZQTZ_YZJ. B1 is joined ON 1=1, so T_S_DAI_ITEM must hold
        // at most one ZQTZ_YZJ row or every result row is duplicated.
        StringBuilder yzjBuilder = new StringBuilder()
                .append(" SELECT SEQU_R_FR_ASTSTAT.NEXTVAL, ?, ?, 'SEC', nvl(km.N_WAY,B1.N_FUND_WAY) as N_WAY, 0 , 0 , 0 , round(C.N_ORIG_MONEY,2), 0, 0, round(C.N_PORT_MONEY,2), 0, 0, C.C_SEC_CODE, NVL(F.C_SEC_NAME,' ') , C.C_KM_CODE, C.C_KM_NAME, NVL(C.C_DV_KM_CLS,' '), C.C_DC_CODE, C.C_SEC_CODE, C.C_SEC_VAR_CODE, C.C_MKT_CODE, C.C_DTA_CODE, C.C_DV_ISSUE_MODE, C.C_DV_VAR_DUR, C.C_DV_INVEST_CLS, C.C_DAI_CODE, A.C_CA_CODE, A.C_FEE_CODE, A.C_NET_CODE, A.C_DV_ACC_TYPE, A.C_DV_FEE_TYPE, A.C_DS_CODE, A.C_TD_CHAN_CODE, ' ', 0 , C.C_KM_CODE_T,  0, 0,  0,  0,  0,  0,  0,  0,  0,  0,  0,  0,  0, 0, 0 , 0, 0, 0, 0, 0,  0  FROM  T_D_AI_STOCK A")
                .append(" LEFT JOIN (SELECT   C_DAI_CODE, N_FUND_WAY,C_STOCK_CLS FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE")
                .append(" CROSS JOIN (" +
                        "  select C_PLAN_CODE from V_E_EXEC_PLAN_RELA " +
                        " where C_PORT_CODE = ? and ? between D_BEGIN and D_END " +
                        " and C_PLAN_Type='AO_LEVEL' and n_check_state = 1)" +
                        " exec " +
                        " LEFT JOIN " +
                        " (select C_PLAN_CODE, C_KM_CODE, decode(C_DV_JD_WAY, 'JD_J', 1, 'JD_D', -1) as n_way " +
                        " from t_f_sc_km t " +
                        " where t.n_check_state = 1 and n_order = 0) km " +
                        " ON km.C_PLAN_CODE = exec.C_PLAN_CODE and km.C_KM_CODE = A.C_KM_CODE_T ")
                .append(" LEFT JOIN (SELECT   C_DAI_CODE, N_FUND_WAY,C_STOCK_CLS FROM T_S_DAI_ITEM WHERE C_DAI_CODE = 'ZQTZ_YZJ') B1 ON 1 = 1")
                .append(" JOIN (").append(yzjSql).append(") C")
                .append(" ON (   A.C_DC_CODE = C.C_DC_CODE")
                .append(" AND A.C_SEC_CODE = C.C_SEC_CODE").append(" AND A.C_SEC_VAR_CODE = C.C_SEC_VAR_CODE)")
                .append(" AND A.C_MKT_CODE = C.C_MKT_CODE")
                .append(" AND A.C_DTA_CODE = C.C_DTA_CODE")
                .append(" AND A.C_DV_ISSUE_MODE = C.C_DV_ISSUE_MODE")
                .append(" AND A.C_DV_VAR_DUR = C.C_DV_VAR_DUR")
                .append(" AND A.C_DV_INVEST_CLS = C.C_DV_INVEST_CLS")
                .append(" LEFT JOIN")
                .append(" (SELECT C_SEC_CODE,C_SEC_NAME FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) F")
                .append(" ON (A.C_SEC_CODE = F.C_SEC_CODE)").append(" WHERE NOT EXISTS(");
        // The NOT EXISTS check matches on security code, investment class, portfolio and date
        // only, not on market or variety.
        yzjBuilder.append(" SELECT 1 FROM T_D_AI_STOCK T ")
                .append(" WHERE T.C_DAI_CODE = 'ZQTZ_CB' ").append("  AND T.C_SEC_CODE = A.C_SEC_CODE ")
                .append("  AND T.C_DV_INVEST_CLS IN ('IC_FS','IC_HM','IC_SL') ").append("  AND T.C_PORT_CODE = ?")
                .append("  AND T.D_STOCK = ? ").append(")")
                .append("  AND substr(a.c_year_month,-2,2) <> '00' and B.C_STOCK_CLS = 'SEC'")
                .append("  AND A.C_PORT_CODE = ?").append("  AND A.D_STOCK = ?").append("  AND A.C_DAI_CODE ='ZQTZ_YZJ'")
                .append("  AND A.C_DV_INVEST_CLS IN ('IC_FS','IC_HM','IC_SL')");

        // The SELECT is wrapped as the source of the insert, so its column order must follow the
        // insert column list from getInsertAssetStatsSql.
        String insertYzjSql = this.getInsertAssetStatsSql() + " (" + yzjBuilder.toString() + ")";
        java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);
        // Parameter order must follow the placeholders in the text: select date and portfolio,
        // plan portfolio and date, yzjSql's pair, NOT EXISTS portfolio and date, then the outer
        // portfolio and date. Adding a placeholder anywhere means inserting its value at the same
        // position.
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
        // count stays 0 when the insert fails, so the debug line then reports 0 records.
        int count = 0;
        try {
            count = QueryRunner.update(this.conn, insertYzjSql, sqlParams);
        } catch (Exception e) {
            detailLog.setBusiItemName("警告");
            detailLog.createWarnTableLog("插入证券类-可供出售类或者持有到期类-溢折价(无成本)-资产统计数据失败 " + e.getMessage());
        }
        logger.debug("插入证券类-可供出售类或者持有到期类-溢折价(无成本)-资产统计数据" + count + "条记录");
    }

    /**
     * 获取证券投资中间表指定动作项目的资产统计数据sql
     * @param actItem 动作项目代码
     * @return 证券投资中间表指定动作项目的资产统计数据sql
     */
    private String getStockJzzbActItemSql(String actItem) {
        // The result has two placeholders, portfolio then date, and the caller must bind them in
        // that order.
        String stockItemSql = null;
        String actItemClause = "'" + actItem + "'";
        // Amounts are signed by direction: an N_ORIG_MONEY of 100 with a JD_D subject becomes
        // -100. When neither the plan subject nor the item's fund direction is found, the product
        // is null.
        stockItemSql = new StringBuilder().append("SELECT A.C_DC_CODE, A.C_SEC_CODE, A.C_SEC_VAR_CODE, A.C_MKT_CODE,  A.C_DTA_CODE,  A.C_DV_ISSUE_MODE,  A.C_DV_VAR_DUR,  A.C_DV_INVEST_CLS,  A.N_ORIG_MONEY * nvl(km.N_WAY,B.N_FUND_WAY) AS N_ORIG_MONEY , A.N_PORT_MONEY * nvl(km.N_WAY,B.N_FUND_WAY) AS N_PORT_MONEY , A.C_DAI_CODE, A.C_KM_CODE, A.C_KM_NAME, A.C_DV_KM_CLS, A.C_KM_CODE_T,A.C_FEE_CODE  ").append(" FROM")
                .append("   T_D_AI_STOCK A LEFT JOIN (SELECT N_FUND_WAY FROM T_S_DAI_ITEM B WHERE B.C_DAI_CODE = ")
                .append(actItemClause).append(") B ON 1=1").append(" LEFT JOIN")
                .append(" ( ").append(" select C_PORT_CODE, C_PLAN_CODE, D_BEGIN, D_END from V_E_EXEC_PLAN_RELA ")
                .append(" where C_PLAN_Type='AO_LEVEL' and n_check_state = 1) exec ")
                .append(" ON exec.C_PORT_CODE = A.C_PORT_CODE and A.D_STOCK between exec.D_BEGIN and exec.D_END ")
                .append(" LEFT JOIN ")
                .append(" (select C_PLAN_CODE, C_KM_CODE, decode(C_DV_JD_WAY, 'JD_J', 1, 'JD_D', -1) as n_way ")
                .append(" from t_f_sc_km t ").append(" where t.n_check_state = 1) km ")
                .append(" ON km.C_PLAN_CODE = exec.C_PLAN_CODE and km.C_KM_CODE = A.C_KM_CODE_T ").append(" WHERE ")
                .append(" substr(a.c_year_month,-2,2) <> '00' and ").append(" A.C_PORT_CODE = ?")
                .append(" AND A.D_STOCK = ?").append(" AND A.C_DAI_CODE = ").append(actItemClause)
                .toString();

        return stockItemSql;
    }

    /**
     * 获取证券投资中间表指定动作项目的资产统计数据sql（汇总）
     * @param actItem 动作项目代码
     * @return 证券投资中间表指定动作项目的资产统计数据sql（汇总）
     */
    private String getStockJzzbHzActItemSql(String actItem) {
        String stockItemSql = null;
        String actItemClause = "'" + actItem + "'";
        // The sum is taken first and the direction is applied afterwards. This only works because
        // km.N_WAY and B.N_FUND_WAY are in the GROUP BY. Rows of one security whose subjects map
        // to different directions therefore stay as separate groups.
        stockItemSql = new StringBuilder().append("SELECT A.C_DC_CODE, A.C_SEC_CODE, A.C_SEC_VAR_CODE, A.C_MKT_CODE,")
                .append("  A.C_DTA_CODE,")
                .append("  A.C_DV_ISSUE_MODE,")
                .append("  A.C_DV_VAR_DUR,")
                .append("  A.C_DV_INVEST_CLS,")
                .append("  sum(A.N_ORIG_MONEY) * nvl(km.N_WAY,B.N_FUND_WAY) AS N_ORIG_MONEY , sum(A.N_PORT_MONEY) * nvl(km.N_WAY,B.N_FUND_WAY) AS N_PORT_MONEY , A.C_DAI_CODE, A.C_DV_KM_CLS")
                .append(" FROM")
                .append("   T_D_AI_STOCK A LEFT JOIN (SELECT N_FUND_WAY FROM T_S_DAI_ITEM B WHERE B.C_DAI_CODE = ")
                .append(actItemClause).append(") B ON 1=1").append(" LEFT JOIN")
                .append(" ( ").append(" select C_PORT_CODE, C_PLAN_CODE, D_BEGIN, D_END from V_E_EXEC_PLAN_RELA ")
                .append(" where C_PLAN_Type='AO_LEVEL' and n_check_state = 1) exec ")
                .append(" ON exec.C_PORT_CODE = A.C_PORT_CODE and A.D_STOCK between exec.D_BEGIN and exec.D_END ")
                .append(" LEFT JOIN ")
                .append(" (select C_PLAN_CODE, C_KM_CODE, decode(C_DV_JD_WAY, 'JD_J', 1, 'JD_D', -1) as n_way ")
                .append(" from t_f_sc_km t ").append(" where t.n_check_state = 1) km ")
                .append(" ON km.C_PLAN_CODE = exec.C_PLAN_CODE and km.C_KM_CODE = A.C_KM_CODE_T ").append(" WHERE ")
                .append(" substr(a.c_year_month,-2,2) <> '00' and ").append(" A.C_PORT_CODE = ?")
                .append(" AND A.D_STOCK = ?").append(" AND A.C_DAI_CODE = ").append(actItemClause)
                .append("  group by A.C_DC_CODE,A.C_SEC_CODE, A.C_SEC_VAR_CODE,A.C_MKT_CODE,")
                .append("  A.C_DTA_CODE,A.C_DV_ISSUE_MODE,A.C_DV_VAR_DUR,A.C_DV_INVEST_CLS,")
                .append("  A.C_DAI_CODE,A.C_DV_KM_CLS,km.N_WAY, B.N_FUND_WAY")
                .toString();

        return stockItemSql;
    }

}
