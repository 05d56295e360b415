package com.brabelor.dayf.actProvider.statistic.asset.dao;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.util.YssFun;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

public class AssetStatsReportDAO extends BaseAct {

    /**
     * 根据组合代码、业务日期 计算社保基金组合的投资组合剩余期限
     *
     * @param port    组合代码
     * @param accDate 业务日期
     * @return 投资组合剩余期限
     * @throws SQLException sql异常
     * @see PreparedStatement
     * @see ResultSet
     */
    public double sbjjPortSyqxOper(String port, Date accDate) throws SQLException {
        double syqx = 0;
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer buffer = new StringBuffer();
        // The result is a money-weighted average term, SUM(FZ)/SUM(FM), rounded to whole days. For
        // example, 100 at 10 days and 300 at 30 days gives (1000 + 9000) / 400 = 25. DECODE
        // returns 0 when the weights sum to zero. With no rows at all the SUM is NULL, and
        // getDouble then reads 0.
        buffer.append(" SELECT DECODE(SUM(FM), 0, 0, ROUND(SUM(FZ) / SUM(FM), 0)) AS SYQX ");
        buffer.append(" FROM (SELECT '存款投资', N_TD_MONEY * DAYS AS FZ, N_TD_MONEY AS FM ");
        // Deposit term is the actual settle date minus the business date. Remaining principal is
        // the original trade plus checked CKTZ_ZR sub-trades minus checked CKTZ_ZQ sub-trades,
        // linked through C_IDEN_SUB.
        buffer.append(" FROM (SELECT SQ.C_SEC_CODE,SQ.D_SETT_FACT - ? AS DAYS,SQ.N_TD_MONEY + NVL(ZR.N_TD_MONEY, 0) - ");
        buffer.append(" NVL(ZQ.N_TD_MONEY, 0) AS N_TD_MONEY FROM T_D_AC_TRADE_DEP SQ ");
        buffer.append(" left join (select C_IDEN_SUB, SUM(N_TD_MONEY) AS N_TD_MONEY ");
        buffer.append(" from T_D_AC_TRADE_DEP WHERE C_DV_TYPE_SUB = 'CKTZ_ZR' AND N_CHECK_STATE = 1 ");
        buffer.append(" GROUP BY C_IDEN_SUB) ZR on SQ.C_IDEN = ZR.C_IDEN_SUB ");
        buffer.append(" LEFT JOIN (select C_IDEN_SUB, SUM(N_TD_MONEY) AS N_TD_MONEY from T_D_AC_TRADE_DEP ");
        buffer.append(" WHERE C_DV_TYPE_SUB = 'CKTZ_ZQ' AND N_CHECK_STATE = 1 GROUP BY C_IDEN_SUB) ZQ ");
        buffer.append(" ON SQ.C_IDEN = ZQ.C_IDEN_SUB WHERE SQ.C_TD_TYPE = 'CKTZ' AND SQ.C_PORT_CODE = ? ");
        // Only deposits traded on or before the business date and settling after it count, so
        // matured deposits drop out.
        buffer.append(" AND SQ.D_TRADE <= ? AND SQ.D_SETT_FACT > ? AND SQ.N_CHECK_STATE = 1) ");
        buffer.append(" union all ");
        buffer.append(" SELECT '债券投资', A.N_PORT_MONEY * DAYS AS FZ, A.N_PORT_MONEY AS FM ");
        buffer.append(" FROM (SELECT A.C_SEC_CODE,A.N_PORT_MONEY / A.N_AMOUNT * ");
        // Bond cost is prorated to the holding left after the transferred amount. For example,
        // cost 1000 on 100 units with 20 transferred gives 1000 / 100 * 80 = 800. The bond term
        // adds 1 day, unlike the deposit and repo terms.
        buffer.append(" (A.N_AMOUNT - nvl(C.n_td_amount, 0)) as N_PORT_MONEY,B.D_AI_END - ? +1 AS DAYS ");
        // N_FUND_WAY sets the sign each ZQTZ_CB stock row contributes to the summed cost.
        buffer.append(" FROM (SELECT A.C_SEC_CODE,SUM(A.N_PORT_MONEY * C.N_FUND_WAY) AS N_PORT_MONEY, ");
        buffer.append(" SUM(A.N_AMOUNT) AS N_AMOUNT FROM T_D_AI_STOCK A, V_S_DA_SEC_VAR B,T_S_DAI_ITEM C ");
        buffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_STOCK = ? AND A.C_DAI_CODE = 'ZQTZ_CB' ");
        buffer.append(" AND A.C_DV_ISSUE_MODE = 'SS' AND A.C_DV_INVEST_CLS <> 'IC_HM' AND B.C_DA_CODE LIKE 'ZQ%' ");
        buffer.append(" AND A.C_DAI_CODE = C.C_DAI_CODE AND A.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE ");
        buffer.append(" GROUP BY　A.C_SEC_CODE) A JOIN (SELECT C_SEC_CODE, D_AI_END ");
        buffer.append(" FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1 AND D_TO_LIST <= ? ");
        // Bonds with C_DV_AI_MOD 'FI_FT' are left out, as are bonds not listed on the business
        // date.
        buffer.append(" AND D_OFF_LIST >= ?  AND C_DV_AI_MOD <> 'FI_FT') B ON A.C_SEC_CODE = B.C_SEC_CODE ");
        buffer.append(" LEFT JOIN (select c_sec_code,sum(n_td_amount) as n_td_amount ");
        buffer.append(" from (select a.c_sec_code_i as c_sec_code,sum(a.n_td_amount_i) as n_td_amount ");
        // Transferred amounts are summed over three due-date conditions: the business date itself,
        // and the getday_sec results for offsets -1 and -2. They are then grouped again per
        // security.
        buffer.append(" from T_D_AC_TRADE_SE a where a.d_sett_due = ? and a.c_dv_issue_mode like 'WSS%' ");
        buffer.append(" and a.c_dv_issue_mode_i = 'SS' and a.c_dv_type_sub = 'ZQZH_ZTG' and a.c_port_code = ? ");
        buffer.append(" group by a.c_sec_code_i union all select a.c_sec_code_i as c_sec_code, ");
        buffer.append(" sum(a.n_td_amount_i) as n_td_amount from T_D_AC_TRADE_SE a  ");
        buffer.append(" where a.d_sett_due = getday_sec(c_sec_code, ?, -1, 'W') ");
        buffer.append(" and a.c_dv_issue_mode like 'WSS%' and a.c_dv_issue_mode_i = 'SS' ");
        buffer.append(" and a.c_dv_type_sub = 'ZQZH_ZTG' and a.c_port_code = ? group by a.c_sec_code_i ");
        buffer.append(" union all select a.c_sec_code_i as c_sec_code,sum(a.n_td_amount_i) as n_td_amount ");
        buffer.append(" from T_D_AC_TRADE_SE a where a.d_sett_due = getday_sec(c_sec_code, ?, -2, 'W') ");
        buffer.append(" and a.c_dv_issue_mode like 'WSS%' and a.c_dv_issue_mode_i = 'SS' and a.c_dv_type_sub = 'ZQZH_ZTG' ");
        buffer.append(" and a.c_port_code = ? group by a.c_sec_code_i) group by c_sec_code) C ON A.C_SEC_CODE = C.C_SEC_CODE) A ");
        buffer.append(" UNION ALL ");
        buffer.append(" SELECT '回购交易', A.N_TD_MONEY * DAYS AS FZ, A.N_TD_MONEY AS FM ");
        // Repo money picks up the M1 fee total only for XCFE when parameter AO_M1_HG_CB_001 is
        // '1'. It picks up the M2 fee total only for XSHG/XSHE when AO_M2_HG_CB_001 is '1'.
        // Otherwise the bare trade money is used.
        buffer.append(" FROM (SELECT HG.C_SEC_CODE, CASE WHEN SEC.C_MKT_CODE IS NOT NULL AND ");
        buffer.append(" SEC.C_MKT_CODE = 'XCFE' AND PARAMS1.C_DV_PARAMS_VALUE = '1' THEN ");
        buffer.append(" HG.N_TD_MONEY + M1_MONEY WHEN SEC.C_MKT_CODE IS NOT NULL AND ");
        buffer.append(" SEC.C_MKT_CODE IN ('XSHG', 'XSHE') AND PARAMS2.C_DV_PARAMS_VALUE = '1' THEN ");
        buffer.append(" HG.N_TD_MONEY + M2_MONEY ELSE HG.N_TD_MONEY END AS N_TD_MONEY, HG.D_SETT_FIRST - ? AS DAYS ");
        // Repo principal and both fee totals are netted the same way as deposits, adding HGJY_ZR
        // and subtracting HGJY_ZQ sub-trades. They are then grouped per security and first settle
        // date.
        buffer.append(" FROM (SELECT SQ.C_SEC_CODE,SQ.C_PORT_CODE,SQ.D_SETT_FIRST,SUM((SQ.N_TD_MONEY + NVL(ZR.N_TD_MONEY, 0) - ");
        buffer.append(" NVL(ZQ.N_TD_MONEY, 0))) AS N_TD_MONEY,SUM((SQ.M1_MONEY + NVL(ZR.M1_MONEY, 0) - NVL(ZQ.M1_MONEY, 0))) AS M1_MONEY, ");
        buffer.append(" SUM((SQ.M2_MONEY + NVL(ZR.M2_MONEY, 0) -NVL(ZQ.M2_MONEY, 0))) AS M2_MONEY ");
        buffer.append(" FROM (SELECT IVT.C_SEC_CODE,IVT.C_IDEN,IVT.C_PORT_CODE,IVT.D_SETT_FIRST,IVT.N_TD_MONEY, ");
        buffer.append(" NVL(M1_FEE.M1_MONEY, 0) AS M1_MONEY,NVL(M2_FEE.M2_MONEY, 0) AS M2_MONEY FROM T_D_AC_TRADE_IVT IVT ");
        buffer.append(" LEFT JOIN (SELECT C_IDEN_RELA,SUM(N_FEE_MONEY) AS M1_MONEY FROM T_D_AC_TRADE_IVT_FEE ");
        buffer.append(" WHERE C_FEE_CODE IN('ZQL_JYSXF','ZQL_YHSXF','ZQL_JSFWF') GROUP BY C_IDEN_RELA) M1_FEE ");
        buffer.append(" ON IVT.C_IDEN = M1_FEE.C_IDEN_RELA LEFT JOIN (SELECT C_IDEN_RELA, ");
        buffer.append(" SUM(N_FEE_MONEY) AS M2_MONEY FROM T_D_AC_TRADE_IVT_FEE WHERE C_FEE_CODE IN ('ZQL_JSOF', 'YFL_FXJ') ");
        buffer.append(" GROUP BY C_IDEN_RELA) M2_FEE ON IVT.C_IDEN = M2_FEE.C_IDEN_RELA WHERE IVT.C_DT_CODE = 'HGJY_NHG' ");
        buffer.append(" AND IVT.C_TD_TYPE = 'HGJY' AND IVT.C_DV_TYPE_SUB = 'HGJY_SQ' AND IVT.N_CHECK_STATE = 1 ");
        // Only reverse repos traded by the business date with first settlement after it are
        // included. The term is D_SETT_FIRST minus the business date.
        buffer.append(" AND IVT.d_trade <= ? AND IVT.D_SETT_FIRST > ? AND IVT.c_port_code = ?) SQ ");
        buffer.append(" LEFT JOIN (SELECT IVT.C_IDEN_SUB,SUM(IVT.N_TD_MONEY) AS N_TD_MONEY,SUM(NVL(M1_FEE.M1_MONEY, 0)) AS M1_MONEY, ");
        buffer.append(" SUM(NVL(M2_FEE.M2_MONEY, 0)) AS M2_MONEY FROM T_D_AC_TRADE_IVT IVT LEFT JOIN (SELECT C_IDEN_RELA, ");
        buffer.append(" SUM(N_FEE_MONEY) AS M1_MONEY FROM T_D_AC_TRADE_IVT_FEE WHERE C_FEE_CODE IN('ZQL_JYSXF','ZQL_YHSXF','ZQL_JSFWF') ");
        buffer.append(" GROUP BY C_IDEN_RELA) M1_FEE ON IVT.C_IDEN = M1_FEE.C_IDEN_RELA LEFT JOIN (SELECT C_IDEN_RELA, ");
        buffer.append(" SUM(N_FEE_MONEY) AS M2_MONEY FROM T_D_AC_TRADE_IVT_FEE WHERE C_FEE_CODE IN ('ZQL_JSOF', 'YFL_FXJ') ");
        buffer.append(" GROUP BY C_IDEN_RELA) M2_FEE ON IVT.C_IDEN = M2_FEE.C_IDEN_RELA WHERE IVT.C_DT_CODE = 'HGJY_NHG' ");
        buffer.append(" AND IVT.C_TD_TYPE = 'HGJY' AND IVT.C_DV_TYPE_SUB = 'HGJY_ZR' AND IVT.N_CHECK_STATE = 1 AND IVT.c_port_code = ? ");
        buffer.append(" GROUP BY IVT.C_IDEN_SUB) ZR ON SQ.C_IDEN = ZR.C_IDEN_SUB LEFT JOIN (SELECT IVT.C_IDEN_SUB, ");
        buffer.append(" SUM(IVT.N_TD_MONEY) AS N_TD_MONEY,SUM(NVL(M1_FEE.M1_MONEY, 0)) AS M1_MONEY,SUM(NVL(M2_FEE.M2_MONEY, 0)) AS M2_MONEY ");
        buffer.append(" FROM T_D_AC_TRADE_IVT IVT LEFT JOIN (SELECT C_IDEN_RELA,SUM(N_FEE_MONEY) AS M1_MONEY ");
        buffer.append(" FROM T_D_AC_TRADE_IVT_FEE WHERE C_FEE_CODE IN ('ZQL_JYSXF', 'ZQL_YHSXF', 'ZQL_JSFWF') ");
        buffer.append(" GROUP BY C_IDEN_RELA) M1_FEE ON IVT.C_IDEN = M1_FEE.C_IDEN_RELA LEFT JOIN (SELECT C_IDEN_RELA, ");
        buffer.append(" SUM(N_FEE_MONEY) AS M2_MONEY FROM T_D_AC_TRADE_IVT_FEE WHERE C_FEE_CODE IN ('ZQL_JSOF', 'YFL_FXJ') ");
        buffer.append(" GROUP BY C_IDEN_RELA) M2_FEE ON IVT.C_IDEN = M2_FEE.C_IDEN_RELA WHERE IVT.C_DT_CODE = 'HGJY_NHG' ");
        buffer.append(" AND IVT.C_TD_TYPE = 'HGJY' AND IVT.C_DV_TYPE_SUB = 'HGJY_ZQ' AND IVT.N_CHECK_STATE = 1 ");
        buffer.append(" AND IVT.c_port_code = ? GROUP BY IVT.C_IDEN_SUB) ZQ ON SQ.C_IDEN = ZQ.C_IDEN_SUB ");
        buffer.append(" GROUP BY SQ.C_SEC_CODE,SQ.C_PORT_CODE,SQ.D_SETT_FIRST) HG LEFT JOIN (SELECT C_SEC_CODE, C_MKT_CODE ");
        buffer.append(" FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1 AND D_TO_LIST <= ? AND D_OFF_LIST >= ?) SEC ");
        buffer.append(" ON HG.C_SEC_CODE = SEC.C_SEC_CODE LEFT JOIN (SELECT C_DSP_CODE, C_DV_PARAMS_VALUE, C_PORT_CODE ");
        // The platform value from V_S_DSP_PARA is used only when no checked portfolio parameter
        // with the same code covers the business date. This way UNION ALL yields at most one
        // source per code.
        buffer.append(" FROM (SELECT C_DSP_CODE,C_DV_PLAT_VALUE AS C_DV_PARAMS_VALUE,? as C_PORT_CODE FROM V_S_DSP_PARA A ");
        buffer.append(" WHERE NOT EXISTS (SELECT C_DSP_CODE FROM V_P_AO_PARAMS B WHERE B.C_PORT_CODE = ? AND B.D_BEGIN <= ? ");
        buffer.append(" AND B.D_END >= ? AND N_CHECK_STATE = 1 AND B.C_DSP_CODE = A.C_DSP_CODE) UNION ALL SELECT C_DSP_CODE, ");
        buffer.append(" C_DV_PARAMS_VALUE, C_PORT_CODE FROM V_P_AO_PARAMS WHERE C_PORT_CODE = ? AND D_BEGIN <= ? AND D_END >= ? ");
        buffer.append(" AND N_CHECK_STATE = 1) WHERE C_DSP_CODE = 'AO_M1_HG_CB_001') PARAMS1 ON HG.C_PORT_CODE = PARAMS1.C_PORT_CODE ");
        buffer.append(" LEFT JOIN (SELECT C_DSP_CODE, C_DV_PARAMS_VALUE, C_PORT_CODE FROM (SELECT C_DSP_CODE, ");
        buffer.append(" C_DV_PLAT_VALUE AS C_DV_PARAMS_VALUE,? as C_PORT_CODE FROM V_S_DSP_PARA A WHERE NOT EXISTS ");
        buffer.append(" (SELECT C_DSP_CODE FROM V_P_AO_PARAMS B WHERE B.C_PORT_CODE = ? AND B.D_BEGIN <= ? AND B.D_END >= ? ");
        buffer.append(" AND N_CHECK_STATE = 1 AND B.C_DSP_CODE = A.C_DSP_CODE) UNION ALL SELECT C_DSP_CODE, C_DV_PARAMS_VALUE, ");
        buffer.append(" C_PORT_CODE FROM V_P_AO_PARAMS WHERE C_PORT_CODE = ? AND D_BEGIN <= ? AND D_END >= ? AND N_CHECK_STATE = 1) ");
        buffer.append(" WHERE C_DSP_CODE = 'AO_M2_HG_CB_001') PARAMS2 ON HG.C_PORT_CODE = PARAMS2.C_PORT_CODE) A) ");
        // 将传入的参数对时间类型数据转换为sql类型时间
        java.sql.Date sqlAccDate = YssFun.toSqlDate(accDate);
        try {
            // The values bind to the ? placeholders strictly by position, 37 in all. Adding,
            // removing or moving a ? in the SQL above means shifting every later entry here to
            // keep dates and port codes aligned.
            Object[] params = { sqlAccDate, port, sqlAccDate, sqlAccDate, sqlAccDate, port, sqlAccDate, sqlAccDate, sqlAccDate, sqlAccDate,
                    port, sqlAccDate, port, sqlAccDate, port, sqlAccDate, sqlAccDate, sqlAccDate, port, port, port, sqlAccDate, sqlAccDate, port, port,
                    sqlAccDate, sqlAccDate, port, sqlAccDate, sqlAccDate, port, port, sqlAccDate, sqlAccDate, port, sqlAccDate, sqlAccDate };
            pst = QueryRunner.preparedStatement(this.getDbConn(), buffer.toString(), params);
            rs = pst.executeQuery();
            if (rs.next()) {
                syqx = rs.getDouble("SYQX");
            }
        } catch (SQLException e) {
            // The failure is logged and then rethrown unchanged, so callers still see the
            // SQLException.
            logger.log("根据组合代码、业务日期 计算社保基金组合的投资组合剩余期限时失败!", e);
            throw e;
        } finally {
            // The result set and statement are released on every path; the connection from
            // getDbConn is not closed here.
            DBUtils.cleanUp(rs, pst);
        }
        return syqx;
    }

    /**
     * 处理T日A级所有权益科目且为明细科目的科目余额之和(资券通业务)
     *
     * @param port           组合代码
     * @param classPort      组合级别代码
     * @param accDate        业务日期
     * @return 科目余额之和
     * @throws SQLException    sql异常
     */
    public double assetAzcjzValue(String port, String classPort, Date accDate) throws SQLException {
        double value = 0;
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer buffer = new StringBuffer();
        // NVL turns an empty match into 0. N_FUND_WAY sets the sign each item contributes to the
        // balance.
        buffer.append(" SELECT NVL(SUM(A.N_PORT_MONEY * B.N_FUND_WAY), 0) N_PORT_MV ");
        buffer.append(" FROM T_D_AI_STOCK A ");
        buffer.append(" JOIN (SELECT C_DAI_CODE, N_FUND_WAY FROM T_S_DAI_ITEM) B ");
        buffer.append(" ON A.C_DAI_CODE = B.C_DAI_CODE ");
        // Only level PORT_A classes with a check state of at least 0 are joined, and they must
        // match both port code and class code.
        buffer.append(" JOIN (select * from T_P_AA_PORT_CLS where N_CHECK_STATE >= 0 AND c_dv_port_cls = 'PORT_A') C ");
        buffer.append(" ON A.C_PORT_CODE = C.C_PORT_CODE AND A.C_PORT_CLS_CODE = C.C_PORT_CLS_CODE ");
        // Rows whose C_YEAR_MONTH ends in '00' are excluded; only the other periods are summed.
        buffer.append(" where substr(a.c_year_month, -2, 2) <> '00' ");
        buffer.append(" and A.C_PORT_CODE = ? ");
        buffer.append(" and A.C_PORT_CLS_CODE = ? ");
        buffer.append(" AND A.D_STOCK = ? ");
        // Only equity (KC_QY) accounts are summed.
        buffer.append(" AND A.C_DV_KM_CLS = 'KC_QY' ");
        // Rows with a single-space class code are excluded, even though classPort is already
        // matched above.
        buffer.append(" AND A.C_PORT_CLS_CODE != ' ' ");
        // 将传入的参数对时间类型数据转换为sql类型时间
        java.sql.Date sqlAccDate = YssFun.toSqlDate(accDate);
        try {
            Object[] params = { port, classPort, sqlAccDate };
            pst = QueryRunner.preparedStatement(this.getDbConn(), buffer.toString(), params);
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

}
