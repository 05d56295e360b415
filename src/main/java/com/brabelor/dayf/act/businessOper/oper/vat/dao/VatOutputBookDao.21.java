package com.brabelor.dayf.act.businessOper.oper.vat.dao;

import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.act.util.TempTableUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.util.DateUtil;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class VatOutputBookDao extends BaseAct{

    private boolean isSimulation = false;
    private String simulatePort = null;

    /**
     * 插入统计到的没有发生估值增值、差价收入变动的证券
     */
    public void creatNoStatisData(String port, Date accDate, String freeBusiSqlStr, List<String> secVarList,
                                    HashMap<String, String> freeSecVarsSqlStr ,HashMap<String, HashMap<String, String>> zzsMXSetupSql, boolean flag , HashMap<String,String> taxSecVarsSqlStr, HashMap<String, String> param) throws Exception {
        Date stockDate = AdmStockStats.getStatsStockDate(getDbConn(), port, accDate);
        //插入统计到的没有发生估值增值、差价收入变动的证券
        StringBuilder sBuilder = new StringBuilder();

        if(secVarList != null){
            TempTableUtil.clearTempFeeId(getDbConn());
            TempTableUtil.insertTempFeeId(getDbConn(), secVarList);
        }

        if (isSimulation){
            sBuilder.append(" INSERT INTO ").append(VocabularyConsts.T_R_FR_VAT_ZR_S);
        }
        else{
            sBuilder.append(" INSERT INTO T_R_FR_VAT_ZR ");
        }

        sBuilder.append(" (C_IDEN,C_PORT_CODE,D_BOOK_DATE,C_SEC_CODE,C_SEC_VAR_CODE, ");
        sBuilder.append(" C_DV_INVEST_CLS,C_DTA_CODE,C_DV_ISSUE_MODE,C_MKT_CODE,C_TAX_WAY, N_BASE, N_BASE_BAL ");
        sBuilder.append(" ,N_TAXBAL_LAST,N_TAX,N_TAX_BAL,N_KMBAL_LAST,N_VAL_MONEY,N_KM_BAL,N_PORT_COST,N_PORT_PRICE,C_DT_CODE,C_UPDATE_BY,C_UPDATE_TIME,C_FEE_CODE,C_TAX_TYPE ");
        sBuilder.append(" ,C_KM_CODE, C_KM_NAME) ");
        sBuilder.append(" (SELECT SEQU_R_FR_VAT_ZR.NEXTVAL AS C_IDEN, ");
        sBuilder.append(" ? AS C_PORT_CODE, ");
        sBuilder.append(" ? AS D_BOOK_DATE, ");
        sBuilder.append(" T.C_SEC_CODE AS C_SEC_CODE, ");

        sBuilder.append(" T.C_SEC_VAR_CODE AS C_SEC_VAR_CODE, ");
        sBuilder.append(" T.C_DV_INVEST_CLS AS C_DV_INVEST_CLS, ");
        sBuilder.append(" T.C_DTA_CODE AS C_DTA_CODE, ");
        sBuilder.append(" T.C_DV_ISSUE_MODE AS C_DV_ISSUE_MODE, ");
        sBuilder.append(" T.C_MKT_CODE AS C_MKT_CODE, ");
        sBuilder.append(" T.C_TAX_WAY AS C_TAX_WAY, ");

        sBuilder.append(" 0 AS N_BASE, ");
        sBuilder.append(" 0 AS N_BASE_BAL, ");
        sBuilder.append(" 0 AS N_TAXBAL_LAST, ");
        sBuilder.append(" 0 AS N_TAX, ");
        sBuilder.append(" 0 AS N_TAX_BAL, ");
        sBuilder.append(" 0 AS N_KMBAL_LAST, ");
        sBuilder.append(" 0 AS N_VAL_MONEY, ");

        sBuilder.append(" 0 AS N_KM_BAL, ");
        sBuilder.append(" 0 AS N_PORT_COST, ");
        sBuilder.append(" 0 AS N_PORT_PRICE, ' ' AS C_DT_CODE,");
        sBuilder.append(" ? AS C_UPDATE_BY, ? AS C_UPDATE_TIME, ");
        if(flag){
            sBuilder.append(" 'ZZS_XX_GZ' AS C_FEE_CODE, ");
            sBuilder.append(" 'XXS_ZG' AS C_TAX_TYPE ");
        }else{
            sBuilder.append(" 'ZZS_XX_ZR' AS C_FEE_CODE, ");
            sBuilder.append(" 'XXS_QD' AS C_TAX_TYPE ");
        }
        sBuilder.append(" , T.C_KM_CODE, T.C_KM_NAME ");
        sBuilder.append(" FROM ( ");
        sBuilder.append(" SELECT R.C_SEC_CODE, ");
        sBuilder.append(" R.C_DV_INVEST_CLS, R.C_DV_ISSUE_MODE, R.C_DTA_CODE, ");
        sBuilder.append(" R.C_SEC_VAR_CODE, R.C_MKT_CODE, R.C_TAX_WAY,");
        sBuilder.append(" R.C_KM_CODE, R.C_KM_NAME, ");
        sBuilder.append(" SUM(N_AMOUNT) AS N_AMOUNT,");
        if(flag){
            sBuilder.append(" 'ZZS_XX_GZ' AS C_FEE_CODE");
        }else{
            sBuilder.append(" 'ZZS_XX_ZR' AS C_FEE_CODE");
        }
        sBuilder.append(" FROM ( ");
        sBuilder.append(getActOrTempActDataSql("T_D_AI_ACT_VAL", freeSecVarsSqlStr, zzsMXSetupSql, freeBusiSqlStr, flag, secVarList, VocabularyConsts.JR,taxSecVarsSqlStr ,param));
        sBuilder.append(" UNION ALL ");
        sBuilder.append(getActOrTempActDataSql("R_D_AI_ACT_VAL", freeSecVarsSqlStr, zzsMXSetupSql, freeBusiSqlStr, flag, secVarList, VocabularyConsts.JR,taxSecVarsSqlStr,param));
        sBuilder.append(" UNION ALL ");
        sBuilder.append(getStatsSecStockSql(freeSecVarsSqlStr, zzsMXSetupSql, flag, secVarList, VocabularyConsts.JR,taxSecVarsSqlStr,param));
        sBuilder.append(" ) R  ");
        sBuilder.append(" GROUP BY R.C_SEC_CODE, R.C_DV_INVEST_CLS, R.C_DV_ISSUE_MODE, R.C_DTA_CODE, ");
        sBuilder.append(" R.C_SEC_VAR_CODE, R.C_MKT_CODE, R.C_TAX_WAY, ");
        sBuilder.append(" R.C_KM_CODE, R.C_KM_NAME ");
        sBuilder.append(" ) T WHERE NOT EXISTS (SELECT * FROM T_R_FR_VAT_ZR TT WHERE TT.C_PORT_CODE = ? ");
        sBuilder.append( " AND TT.D_BOOK_DATE = ? AND  ");

        if(flag){
            sBuilder.append("TT.C_TAX_TYPE = 'XXS_ZG'");
        }else{
            sBuilder.append("TT.C_TAX_TYPE = 'XXS_QD'");
        }

        sBuilder.append(" AND T.C_SEC_CODE = TT.C_SEC_CODE ");
        sBuilder.append(" AND T.C_DV_INVEST_CLS = TT.C_DV_INVEST_CLS ");
        sBuilder.append(" AND T.C_DV_ISSUE_MODE = TT.C_DV_ISSUE_MODE ");
        sBuilder.append(" AND T.C_DTA_CODE = TT.C_DTA_CODE  ");
        sBuilder.append(" AND T.C_SEC_VAR_CODE = TT.C_SEC_VAR_CODE ");
        sBuilder.append(" AND T.C_MKT_CODE = TT.C_MKT_CODE ");
        sBuilder.append(" AND T.C_FEE_CODE = TT.C_FEE_CODE )");
        sBuilder.append(" AND T.N_AMOUNT <> 0 ");
        sBuilder.append(" AND T.C_MKT_CODE NOT IN (SELECT C_MKT_CODE FROM T_S_VAT_MKTFILTER) ");
        // 补充条件，科目增值中过滤抵押式质押回购
        sBuilder.append(" AND T.C_SEC_CODE NOT IN (SELECT C_SEC_CODE FROM T_P_SV_SEC_BASE WHERE C_FINA_COMM = '0'))");

        PreparedStatement pst = null;
        try {
            pst = getDbConn().prepareStatement(sBuilder.toString());

            int i = 1;
            if (isSimulation){
                pst.setString(i ++, simulatePort);
            }
            else{
                pst.setString(i ++, port);
            }
            pst.setDate(i ++, YssFun.toSqlDate(accDate));
            pst.setString(i ++, YssContextFactory.getInstance().getUserCode());
            pst.setString(i ++,DateUtil.getNow("yyyyMMdd HH:mm:ss"));
            pst.setString(i ++, port);
            pst.setDate(i ++, YssFun.toSqlDate(stockDate));
            pst.setDate(i ++, YssFun.toSqlDate(accDate));
            pst.setString(i ++, port);
            pst.setDate(i ++, YssFun.toSqlDate(accDate));
            pst.setString(i ++, port);
            pst.setDate(i ++, YssFun.toSqlDate(stockDate));
            pst.setString(i ++, port);
            pst.setDate(i ++, YssFun.toSqlDate(accDate));
            pst.executeUpdate();
        } catch (SQLException e) {
            logger.log(new StringBuilder("\r\n插入统计到的没有发生估值增值、差价收入变动的证券出错！\r\n").append(e.getMessage()).toString());
            Object[] params = {port, YssFun.toSqlDate(accDate),port, YssFun.toSqlDate(stockDate),YssFun.toSqlDate(accDate),
                    port, port, YssFun.toSqlDate(accDate)};
            logger.logSql(sBuilder.toString(),params);
            throw new Exception("插入统计到的没有发生估值增值、差价收入变动的证券出错");
        } finally{
            DBUtils.cleanUp(pst);
        }
    }

    /**
     * 插入统计到的没有发生估值增值、差价收入变动的证券
     */
    public void creatNoStatisDataTemp(String port, Date accDate, String freeBusiSqlStr, List<String> secVarList,
                                    HashMap<String, String> freeSecVarsSqlStr ,HashMap<String, HashMap<String, String>> zzsMXSetupSql, boolean flag , HashMap<String,String> taxSecVarsSqlStr, HashMap<String, String> param) throws Exception {
        Date stockDate = AdmStockStats.getStatsStockDate(getDbConn(), port, accDate);
        //插入统计到的没有发生估值增值、差价收入变动的证券
        StringBuilder sBuilder = new StringBuilder();

        if(secVarList != null){
            TempTableUtil.clearTempFeeId(getDbConn());
            TempTableUtil.insertTempFeeId(getDbConn(), secVarList);
        }

        sBuilder.append(" INSERT INTO R_R_FR_VAT_ZR (C_IDEN,C_PORT_CODE,D_BOOK_DATE,C_SEC_CODE,C_SEC_VAR_CODE, ");
        sBuilder.append(" C_DV_INVEST_CLS,C_DTA_CODE,C_DV_ISSUE_MODE,C_MKT_CODE,C_TAX_WAY, N_BASE, N_BASE_BAL ");
        sBuilder.append(" ,N_TAXBAL_LAST,N_TAX,N_TAX_BAL,N_KMBAL_LAST,N_VAL_MONEY,N_KM_BAL,N_PORT_COST,N_PORT_PRICE,C_DT_CODE,C_FEE_CODE,C_TAX_TYPE,N_INITGZ_BAL,C_DAI_CODE ");
        sBuilder.append(" ,C_KM_CODE, C_KM_NAME) ");
        sBuilder.append(" (SELECT SEQU_R_FR_VAT_ZR.NEXTVAL AS C_IDEN, ");
        sBuilder.append(" ? AS C_PORT_CODE, ");
        sBuilder.append(" ? AS D_BOOK_DATE, ");
        sBuilder.append(" C_SEC_CODE, ");
        sBuilder.append(" C_SEC_VAR_CODE,  ");

        sBuilder.append(" C_DV_INVEST_CLS, ");
        sBuilder.append(" C_DTA_CODE, ");
        sBuilder.append(" C_DV_ISSUE_MODE, ");
        sBuilder.append(" C_MKT_CODE, ");
        sBuilder.append(" C_TAX_WAY, ");

        sBuilder.append(" N_BASE, ");
        sBuilder.append(" N_BASE_BAL, ");
        sBuilder.append(" N_TAXBAL_LAST, ");
        sBuilder.append(" N_TAX, ");
        sBuilder.append(" N_TAX_BAL, ");
        sBuilder.append(" N_KMBAL_LAST, ");
        sBuilder.append(" N_VAL_MONEY, ");
        sBuilder.append(" N_KM_BAL, ");

        sBuilder.append(" N_PORT_COST, ");
        sBuilder.append(" N_PORT_PRICE, C_DT_CODE,");

        sBuilder.append(" C_FEE_CODE, ");
        sBuilder.append(" C_TAX_TYPE, ");
        sBuilder.append(" N_INITGZ_BAL,C_DAI_CODE, ");
        sBuilder.append(" C_KM_CODE, C_KM_NAME FROM ( ");
        sBuilder.append(" SELECT T.C_SEC_CODE AS C_SEC_CODE, ");
        sBuilder.append(" CASE WHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ");
        sBuilder.append(" ELSE T.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE,  ");

        sBuilder.append(" T.C_DV_INVEST_CLS AS C_DV_INVEST_CLS, ");
        sBuilder.append(" T.C_DTA_CODE AS C_DTA_CODE, ");
        sBuilder.append(" T.C_DV_ISSUE_MODE AS C_DV_ISSUE_MODE, ");
        sBuilder.append(" T.C_MKT_CODE AS C_MKT_CODE, ");
        sBuilder.append(" T.C_TAX_WAY AS C_TAX_WAY, ");

        sBuilder.append(" 0 AS N_BASE, ");
        sBuilder.append(" 0 AS N_BASE_BAL, ");
        sBuilder.append(" 0 AS N_TAXBAL_LAST, ");
        sBuilder.append(" 0 AS N_TAX, ");
        sBuilder.append(" 0 AS N_TAX_BAL, ");
        sBuilder.append(" 0 AS N_KMBAL_LAST, ");
        sBuilder.append(" 0 AS N_VAL_MONEY, ");

        sBuilder.append(" 0 AS N_KM_BAL, ");
        sBuilder.append(" 0 AS N_PORT_COST, ");
        sBuilder.append(" 0 AS N_PORT_PRICE, ' ' AS C_DT_CODE,");
        if(flag){
            sBuilder.append(" 'ZZS_XX_GZ' AS C_FEE_CODE, ");
            sBuilder.append(" 'XXS_ZG' AS C_TAX_TYPE ");
        }else{
            sBuilder.append(" 'ZZS_XX_ZR' AS C_FEE_CODE, ");
            sBuilder.append(" 'XXS_QD' AS C_TAX_TYPE ");
        }
        sBuilder.append(" , 0.01 AS N_INITGZ_BAL,C_DAI_CODE,N_AMOUNT, ");
        sBuilder.append(" T.C_KM_CODE, T.C_KM_NAME FROM ( ");
        sBuilder.append(" SELECT R.C_SEC_CODE, ");
        sBuilder.append(" R.C_DV_INVEST_CLS, R.C_DV_ISSUE_MODE, R.C_DTA_CODE, ");
        sBuilder.append(" R.C_SEC_VAR_CODE, R.C_MKT_CODE, R.C_TAX_WAY,");

        sBuilder.append(" R.C_KM_CODE, R.C_KM_NAME, ");
        sBuilder.append(" SUM(N_AMOUNT) AS N_AMOUNT,");
        if(flag){
            sBuilder.append(" 'ZZS_XX_GZ' AS C_FEE_CODE,");
            sBuilder.append(" (CASE C_DAI_CODE WHEN 'ZQFZ_CB' THEN 'ZQFZ_GYBD' WHEN 'ZQTZ_CB' THEN 'ZQTZ_GYBD' WHEN 'YSGJ_CB' THEN 'YSGJ_GYBD' ELSE ' ' END) AS C_DAI_CODE FROM ( ");
        }else{
            sBuilder.append(" 'ZZS_XX_ZR' AS C_FEE_CODE,");
            sBuilder.append(" (CASE WHEN C_DAI_CODE = 'ZQFZ_CB' THEN 'ZQFZ_GYBD' ELSE ' ' END) AS C_DAI_CODE FROM ( ");
        }

        sBuilder.append(getActOrTempActDataSql("T_D_AI_ACT_VAL", freeSecVarsSqlStr, zzsMXSetupSql, freeBusiSqlStr, flag, secVarList, VocabularyConsts.JR,taxSecVarsSqlStr ,param));
        sBuilder.append(" UNION ALL ");
        sBuilder.append(getActOrTempActDataSql("R_D_AI_ACT_VAL", freeSecVarsSqlStr, zzsMXSetupSql, freeBusiSqlStr, flag, secVarList, VocabularyConsts.JR,taxSecVarsSqlStr,param));
        sBuilder.append(" UNION ALL ");
        sBuilder.append(getStatsSecStockSql(freeSecVarsSqlStr, zzsMXSetupSql, flag, secVarList, VocabularyConsts.JR,taxSecVarsSqlStr,param));
        sBuilder.append(" ) R  ");
        sBuilder.append(" GROUP BY R.C_SEC_CODE, R.C_DV_INVEST_CLS, R.C_DV_ISSUE_MODE, R.C_DTA_CODE, ");
        sBuilder.append(" R.C_SEC_VAR_CODE, R.C_MKT_CODE, R.C_TAX_WAY, R.C_DAI_CODE, ");
        sBuilder.append(" R.C_KM_CODE, R.C_KM_NAME ");
        sBuilder.append(" ) T ");
        sBuilder.append(" LEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON T.C_SEC_CODE=TRANS.C_SEC_CODE ");
        sBuilder.append(" AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ') T ");
        sBuilder.append(" WHERE NOT EXISTS (SELECT * FROM R_R_FR_VAT_ZR TT WHERE TT.C_PORT_CODE = ? ");
        sBuilder.append( " AND TT.D_BOOK_DATE = ? AND  ");

        if(flag){
            sBuilder.append("TT.C_TAX_TYPE = 'XXS_ZG'");
        }else{
            sBuilder.append("TT.C_TAX_TYPE = 'XXS_QD'");
        }

        sBuilder.append(" AND T.C_SEC_CODE = TT.C_SEC_CODE ");
        sBuilder.append(" AND T.C_DV_INVEST_CLS = TT.C_DV_INVEST_CLS ");
        sBuilder.append(" AND T.C_DV_ISSUE_MODE = TT.C_DV_ISSUE_MODE ");
        sBuilder.append(" AND T.C_DTA_CODE = TT.C_DTA_CODE  ");
        sBuilder.append(" AND T.C_SEC_VAR_CODE = TT.C_SEC_VAR_CODE ");
        sBuilder.append(" AND T.C_MKT_CODE = TT.C_MKT_CODE ");
        sBuilder.append(" AND T.C_FEE_CODE = TT.C_FEE_CODE )");
        sBuilder.append(" AND T.N_AMOUNT <> 0 ");
        sBuilder.append(" AND T.C_MKT_CODE NOT IN (SELECT C_MKT_CODE FROM T_S_VAT_MKTFILTER) ");
        // 补充条件，科目增值中过滤抵押式质押回购
        sBuilder.append(" AND T.C_SEC_CODE NOT IN (SELECT C_SEC_CODE FROM T_P_SV_SEC_BASE WHERE C_FINA_COMM = '0'))");

        PreparedStatement pst = null;
        try {
            pst = getDbConn().prepareStatement(sBuilder.toString());
            int i = 1;
            pst.setString(i ++, port);
            pst.setDate(i ++, YssFun.toSqlDate(accDate));
            pst.setString(i ++, port);
            pst.setDate(i ++, YssFun.toSqlDate(stockDate));
            pst.setDate(i ++, YssFun.toSqlDate(accDate));
            pst.setString(i ++, port);
            pst.setDate(i ++, YssFun.toSqlDate(accDate));
            pst.setString(i ++, port);
            pst.setDate(i ++, YssFun.toSqlDate(stockDate));
            pst.setString(i ++, port);
            pst.setDate(i ++, YssFun.toSqlDate(accDate));
            pst.executeUpdate();
        } catch (SQLException e) {
            logger.log(new StringBuilder("\r\n插入统计到的没有发生估值增值、差价收入变动的证券出错！\r\n").append(e.getMessage()).toString());
            Object[] params = {port, YssFun.toSqlDate(accDate),port, YssFun.toSqlDate(stockDate),YssFun.toSqlDate(accDate),
                    port, port, YssFun.toSqlDate(accDate)};
            logger.logSql(sBuilder.toString(),params);
            throw new Exception("插入统计到的没有发生估值增值、差价收入变动的证券出错");
        } finally{
            DBUtils.cleanUp(pst);
        }
    }

}
