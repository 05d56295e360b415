package com.brabelor.dayf.act.businessOper.oper.vat.dao;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanGene;
import java.sql.PreparedStatement;
import java.util.Date;
import java.util.List;

public class VatOutputBookDao extends BaseAct {

	private boolean isSimulation = false;
    private String simulatePort = null;
    // 判断发生年度和当期是否为同一个计税期间 true表示同年  false表示不同年
    private boolean isMatchYearSetup = false;
    
    /**
	 * @description 金融转让税费获取历史成本或者实际仍然持有的债券
	 * @param port
	 * @param accDate
	 * @param lastBookDate
	 * @param actItem
	 * @throws Exception
	 */
	public void createStockNotInCurForCJSR(String port, Date accDate, Date lastBookDate, String actItem, List<String> secVarList, VATPlanGene plan) throws Exception {

		/**
		 * 获取金融工具上次计提的情况：本期没持仓，但是上期有余额的记录，插入本期台账。
		 */
		StringBuilder sBuilder = new StringBuilder();
        sBuilder.append(" INSERT INTO R_R_FR_VAT_ZR  ");
        sBuilder.append(" (C_IDEN, C_PORT_CODE,D_BOOK_DATE,C_SEC_CODE,C_SEC_VAR_CODE, ");
        sBuilder.append(" C_DV_INVEST_CLS,C_DTA_CODE,C_DV_ISSUE_MODE,C_MKT_CODE,C_FEE_CODE,C_TAX_TYPE,C_TAX_WAY, ");
        sBuilder.append(" N_BASE,N_BASE_BAL,N_TAXBAL_LAST,N_TAX,N_TAX_BAL,N_KMBAL_LAST,N_VAL_MONEY,N_KM_BAL,N_PORT_COST,N_PORT_PRICE, C_DT_CODE, ");
        sBuilder.append(" N_VAL, N_DEDU_BAL, N_LAST_DEDU_BAL, ");
        sBuilder.append(" N_INITGZ_BAL, N_INIT_AMOUNT,C_DAI_CODE, ");
        sBuilder.append(" C_KM_CODE, C_KM_NAME) ");
        sBuilder.append(" SELECT A.C_IDEN AS C_IDEN, ");
        if (isSimulation) {
	        sBuilder.append(" ? AS C_PORT_CODE, ");
        } else {
	        sBuilder.append(" A.C_PORT_CODE AS C_PORT_CODE, ");
        }
        sBuilder.append(" ? AS D_BOOK_DATE, ");
        sBuilder.append(" A.C_SEC_CODE AS C_SEC_CODE, ");
        sBuilder.append(" A.C_SEC_VAR_CODE AS C_SEC_VAR_CODE, ");
        sBuilder.append(" A.C_DV_INVEST_CLS AS C_DV_INVEST_CLS, ");
        sBuilder.append(" A.C_DTA_CODE AS C_DTA_CODE, ");
        sBuilder.append(" A.C_DV_ISSUE_MODE AS C_DV_ISSUE_MODE, ");
        sBuilder.append(" A.C_MKT_CODE AS C_MKT_CODE, ");
        sBuilder.append(" 'ZZS_XX_ZR' AS C_FEE_CODE, ");
        sBuilder.append(" 'XXS_QD' AS C_TAX_TYPE, ");
        sBuilder.append(" A.C_TAX_WAY AS C_TAX_WAY, ");
        if (YssFun.dateDiff(DateUtil.stringtoDate(plan.getD_date(),"yyyy-MM-dd"), accDate) <= 0){
	        sBuilder.append(" (case when a.c_port_code = a.c_sec_code then a.N_BASE else 0 end) AS N_BASE, ");
        } else {
			sBuilder.append(" 0 AS N_BASE, ");
        }
        // 判断发生年度和当期是否为同一个计税期间 true表示同年  false表示不同年
        if(isMatchYearSetup){
	        sBuilder.append(" 0 AS N_BASE_BAL, ");
	        sBuilder.append(" 0 AS N_TAXBAL_LAST, ");
        } else {
	        sBuilder.append(" A.N_BASE_BAL AS N_BASE_BAL, ");
	        sBuilder.append(" A.N_TAX_BAL AS N_TAXBAL_LAST, ");
        }
        sBuilder.append(" 0 AS N_TAX, ");
        sBuilder.append(" A.N_TAX_BAL AS N_TAX_BAL, ");
        // 判断发生年度和当期是否为同一个计税期间 true表示同年  false表示不同年
        if(isMatchYearSetup){
	        sBuilder.append(" 0 AS N_KMBAL_LAST, ");
        } else {
	        sBuilder.append(" A.N_KM_BAL AS N_KMBAL_LAST, ");
        }
        if (YssFun.dateDiff(DateUtil.stringtoDate(plan.getD_date(),"yyyy-MM-dd"), accDate) <= 0){
			sBuilder.append(" (case when a.c_port_code = a.c_sec_code then a.N_VAL_MONEY else 0 end) AS N_VAL_MONEY, ");
		} else {
			sBuilder.append(" 0 AS N_VAL_MONEY, ");
        }
        sBuilder.append(" A.N_KM_BAL AS N_KM_BAL, ");
		if (YssFun.dateDiff(DateUtil.stringtoDate(plan.getD_date(),"yyyy-MM-dd"), accDate) <= 0){
        	sBuilder.append(" (case when a.c_port_code = a.c_sec_code then a.N_PORT_COST else 0 end) AS N_PORT_COST, ");
		} else {
			sBuilder.append(" 0 AS N_PORT_COST, ");
        }
        sBuilder.append(" 0 AS N_PORT_PRICE, A.C_DT_CODE ");
        sBuilder.append(" , 0 AS N_VAL, NVL(A.N_DEDU_BAL, 0) AS N_DEDU_BAL, NVL(A.N_DEDU_BAL, 0) AS N_LAST_DEDU_BAL");
        sBuilder.append(" , NVL(A.N_INITGZ_BAL, 0) AS N_INITGZ_BAL, NVL(A.N_INIT_AMOUNT, 0) AS N_INIT_AMOUNT,C_DAI_CODE");
        sBuilder.append(" ,	A.C_KM_CODE, A.C_KM_NAME ");
        sBuilder.append(" FROM ( ");
        //  处理投资类别，以及资产分类 转账
        sBuilder.append(" SELECT * FROM (SELECT * FROM (SELECT A.*,RANK() OVER(PARTITION BY C_SEC_CODE, C_TAX_WAY ORDER BY C_TAX_TYPE) AS ROW_NUMBER ");
        sBuilder.append(" FROM  ( ");
        sBuilder.append(" SELECT CASE WHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ");
        sBuilder.append("				ELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
        sBuilder.append("	 st.C_PORT_CODE, st.D_BOOK_DATE, st.C_SEC_CODE, st.C_DV_INVEST_CLS ");
        sBuilder.append("	 , st.C_DTA_CODE, st.C_DV_ISSUE_MODE, st.C_MKT_CODE, st.C_FEE_CODE, st.C_TAX_TYPE ");
        sBuilder.append("	 , st.C_TAX_WAY, st.N_BASE, st.N_BASE_BAL, st.N_TAXBAL_LAST, st.N_TAX ");
        sBuilder.append("	 , st.N_TAX_BAL, st.N_KMBAL_LAST, st.N_VAL_MONEY, st.N_KM_BAL, st.N_PORT_COST ");
        sBuilder.append("	 , st.N_PORT_PRICE, st.C_DT_CODE, st.C_DATA_IDF, st.C_DESC, st.N_CHECK_STATE ");
        sBuilder.append("	 , st.C_UPDATE_BY, st.C_UPDATE_TIME, st.C_CHECK_BY, st.C_CHECK_TIME, st.C_CA_CODE_O ");
        sBuilder.append("	 , st.C_CA_CODE_I, st.C_DC_CODE_O, st.C_DC_CODE_I, st.N_VAL, st.N_DEDU_BAL ");
        sBuilder.append("	 , st.N_LAST_DEDU_BAL,st.C_IDEN, ");
        sBuilder.append("   ST.N_DEDU_MONEY, ST.N_INITGZ_BAL, ST.N_INIT_AMOUNT,ST.N_SELL_AMOUNT,st.C_DAI_CODE ");
        sBuilder.append(" 	 , ST.C_KM_CODE, ST.C_KM_NAME ");
        if (isSimulation) {
            sBuilder.append(" FROM ").append(VocabularyConsts.T_R_FR_VAT_ZR_S).append(" st ");
        } else {
        	sBuilder.append(" FROM T_R_FR_VAT_ZR st ");
		}
		sBuilder.append(" 	LEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON ST.C_SEC_CODE=TRANS.C_SEC_CODE AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
		sBuilder.append(" )A ");
        sBuilder.append("  WHERE C_PORT_CODE = ? ");
        sBuilder.append(" AND D_BOOK_DATE = ? ");
		sBuilder.append(" AND C_TAX_TYPE IN( 'XXS_QD','XXS_JZ')) WHERE ROW_NUMBER =1) T ");
        sBuilder.append(" WHERE (( t.C_SEC_CODE <> '*' /*AND t.C_DV_INVEST_CLS <> '*' AND t.C_DV_ISSUE_MODE <> '*' ");
        sBuilder.append(" AND t.C_DTA_CODE <> '*' AND t.C_MKT_CODE <> '*' AND t.C_FEE_CODE <> '*' AND t.N_BASE_BAL <> 0*/ ");
        sBuilder.append(" AND (EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE t.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE AND t.C_MKT_CODE = O.C_MKT_CODE AND O.C_BOOK_TYPE = '").append(VocabularyConsts.JR).append("')");
        sBuilder.append(" OR ( t.C_SEC_VAR_CODE IN (SELECT ID_D_AC_TD_IVT FROM R_D_FEE_ID) ");
        sBuilder.append(" AND NOT EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE t.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE AND t.C_MKT_CODE = O.C_MKT_CODE AND O.C_BOOK_TYPE = '").append(VocabularyConsts.JR).append("')))");
        sBuilder.append(" ) ");
        if (isSimulation) {
	        sBuilder.append(" OR ( T.C_SEC_CODE = ");
	        sBuilder.append("? )) ");
        } else {
	        sBuilder.append(" OR ( T.C_SEC_CODE = T.C_PORT_CODE )) ");
	    }
	    sBuilder.append(" AND NOT EXISTS ");
        sBuilder.append(" (SELECT r.* FROM  ( ");
		sBuilder.append(" SELECT CASE WHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ");
		sBuilder.append("				ELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
		sBuilder.append("	 st.C_PORT_CODE, st.D_BOOK_DATE, st.C_SEC_CODE, st.C_DV_INVEST_CLS ");
		sBuilder.append("	 , st.C_DTA_CODE, st.C_DV_ISSUE_MODE, st.C_MKT_CODE, st.C_FEE_CODE, st.C_TAX_TYPE ");
		sBuilder.append("	 , st.C_TAX_WAY, st.N_BASE, st.N_BASE_BAL, st.N_TAXBAL_LAST, st.N_TAX ");
		sBuilder.append("	 , st.N_TAX_BAL, st.N_KMBAL_LAST, st.N_VAL_MONEY, st.N_KM_BAL, st.N_PORT_COST ");
		sBuilder.append("	 , st.N_PORT_PRICE, st.C_DT_CODE, st.N_VAL, st.N_DEDU_BAL , st.N_LAST_DEDU_BAL,st.C_DAI_CODE ");
		sBuilder.append(" 	 , st.C_KM_CODE, st.C_KM_NAME ");		//核算项维度数据信息
		sBuilder.append(" FROM R_R_FR_VAT_ZR st ");
		sBuilder.append(" 	LEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON ST.C_SEC_CODE=TRANS.C_SEC_CODE AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
		sBuilder.append(" ) r WHERE t.C_SEC_CODE = r.C_SEC_CODE ");
        sBuilder.append(" AND t.C_DV_INVEST_CLS = r.C_DV_INVEST_CLS ");
        sBuilder.append(" AND t.C_DV_ISSUE_MODE = r.C_DV_ISSUE_MODE ");
        sBuilder.append(" AND t.C_DTA_CODE = r.C_DTA_CODE  ");
		sBuilder.append(" AND t.C_SEC_VAR_CODE = r.C_SEC_VAR_CODE ");
        sBuilder.append(" AND t.C_MKT_CODE = r.C_MKT_CODE ");
        sBuilder.append(" AND T.C_TAX_WAY = R.C_TAX_WAY ");
        sBuilder.append(" AND T.C_DAI_CODE = R.C_DAI_CODE ");
        sBuilder.append(" AND t.C_FEE_CODE = r.C_FEE_CODE )) A ");
        sBuilder.append(" WHERE (A.N_BASE_BAL <> 0 OR A.N_DEDU_BAL <> 0 or A.N_TAX_BAL <> 0) AND A.C_MKT_CODE NOT IN (SELECT C_MKT_CODE FROM T_S_VAT_MKTFILTER) ");
		PreparedStatement pst = null;
		try {
			pst = getDbConn().prepareStatement(sBuilder.toString());
			// in simulation mode the port is bound to the extra placeholders as well
			int index = 1;
			if (isSimulation) {
				pst.setString(index++, port);
			}
			pst.setDate(index++, YssFun.toSqlDate(accDate));
			if (isSimulation) {
				pst.setString(index++, simulatePort);
			} else {
				pst.setString(index++, port);
			}
			pst.setDate(index++, YssFun.toSqlDate(lastBookDate));
			if (isSimulation) {
				pst.setString(index++, port);
			}
			pst.executeUpdate();
		} catch (Exception e) {
			logger.log(e.getMessage(), e);
			logger.log("\r\n将最近一日的台账数据插入金融转让税费临时表报错！\r\n" + e.getMessage());
			Object[] params = new Object[]{port, YssFun.toSqlDate(lastBookDate), actItem};
			logger.logSql(sBuilder.toString(), params);
			throw new Exception("将最近一日的台账数据插入金融转让税费临时表报错！");
		} finally {
			DBUtils.cleanUp(pst);
		}
    }
}
