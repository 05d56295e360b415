package com.brabelor.dayf.act.businessOper.oper.vat.dao;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.util.YssFun;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class VatOutputBookDao extends BaseAct{	
	
	/**
	 * 投资收益 台账临时表 差价收入 对应的 生成语句片段
	 * */
	private String sellIncomeActSql(){
		StringBuffer sqlBuffer = new StringBuffer();		
		sqlBuffer.append(" LEFT JOIN ( SELECT SUM(NVL(N_PORT_MONEY, 0)) AS N_PORT_MONEY, ");
		sqlBuffer.append(" C_SEC_CODE, C_DAI_CODE, C_DV_INVEST_CLS, ");
		sqlBuffer.append(" C_DV_ISSUE_MODE, C_DTA_CODE, C_SEC_VAR_CODE, ");
		sqlBuffer.append(" C_MKT_CODE, C_DT_CODE, N_VCH_NUM, ");
		sqlBuffer.append(" D_CHK_ACC, N_WAY, N_CHECK_STATE, ");
		sqlBuffer.append(" C_KM_CODE, C_KM_NAME, ");
		sqlBuffer.append(" C_PORT_CODE FROM T_D_AI_ACT_VAL ");
		sqlBuffer.append(" WHERE C_PORT_CODE = ? AND D_CHK_ACC > ? AND D_CHK_ACC <= ? AND ");
		sqlBuffer.append(" N_CHECK_STATE = 1 AND C_DAI_CODE = 'YSLX_ZQ' AND N_WAY = -1 ");
		sqlBuffer.append(" GROUP BY C_SEC_CODE, C_DAI_CODE, C_DV_INVEST_CLS, ");
		sqlBuffer.append(" C_DV_ISSUE_MODE, C_DTA_CODE, C_SEC_VAR_CODE, ");
		sqlBuffer.append(" C_MKT_CODE, C_DT_CODE, N_VCH_NUM, ");
		sqlBuffer.append(" D_CHK_ACC, N_WAY, N_CHECK_STATE, ");
		sqlBuffer.append(" C_KM_CODE, C_KM_NAME, ");
		sqlBuffer.append(" C_PORT_CODE ");
		sqlBuffer.append(" ) YSLX ");
		sqlBuffer.append(" ON NVL(C.C_PORT_CODE, A.C_PORT_CODE) = YSLX.C_PORT_CODE AND NVL(C.N_VCH_NUM, A.N_VCH_NUM) = YSLX.N_VCH_NUM ");
		sqlBuffer.append(" AND NVL(C.D_CHK_ACC, A.D_CHK_ACC) = YSLX.D_CHK_ACC ");
		return sqlBuffer.toString();
	}
	
	/**
	 * 投资收益 大集合临时表 差价收入 对应的 生成语句片段
	 * */
	private String sellIncomeTempActSql(){
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" LEFT JOIN ( SELECT SUM(NVL(N_PORT_MONEY, 0)) AS N_PORT_MONEY, ");
		sqlBuffer.append(" C_SEC_CODE, C_DAI_CODE, C_DV_INVEST_CLS, ");
		sqlBuffer.append(" C_DV_ISSUE_MODE, C_DTA_CODE, C_SEC_VAR_CODE, ");
		sqlBuffer.append(" C_MKT_CODE, C_DT_CODE, N_VCH_NUM, ");
		sqlBuffer.append(" D_CHK_ACC, N_WAY, C_PORT_CODE, ");
		sqlBuffer.append(" C_KM_CODE, C_KM_NAME");
		sqlBuffer.append(" FROM R_D_AI_ACT_VAL ");
		sqlBuffer.append(" WHERE C_DAI_CODE = 'YSLX_ZQ' AND N_WAY = -1 ");
		sqlBuffer.append(" GROUP BY C_SEC_CODE, C_DAI_CODE, C_DV_INVEST_CLS, ");
		sqlBuffer.append(" C_DV_ISSUE_MODE, C_DTA_CODE, C_SEC_VAR_CODE, ");
		sqlBuffer.append(" C_MKT_CODE, C_DT_CODE, N_VCH_NUM, ");
		sqlBuffer.append(" D_CHK_ACC, N_WAY, C_PORT_CODE, C_KM_CODE, C_KM_NAME ");
		sqlBuffer.append(" ) YSLX ");
		sqlBuffer.append(" ON C.C_PORT_CODE = YSLX.C_PORT_CODE AND C.N_VCH_NUM = YSLX.N_VCH_NUM ");
		sqlBuffer.append(" AND C.D_CHK_ACC = YSLX.D_CHK_ACC ");
		return sqlBuffer.toString();
	}
	
	
	

	/**
	 * 根据最近处理日期及当前处理日期，查询符合条件的临时表中数据,生成当前辅助表[ETF申购发生额对应的金融转让税费监控]的数据
	 * */
	public void createCurrentForEtfPurchase(String port, java.util.Date lastBookDate, java.util.Date accDate,String actItem,final List<String> secVarList,String freeBusiSqlString,HashMap<String,String> freeSecVarsSqlStr,String interestMode,final HashMap<String, HashMap<String,String>> zzsMXSetup) throws Exception {
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append(" INSERT INTO R_R_FR_VAT_ZR (C_IDEN,C_PORT_CODE,D_BOOK_DATE,C_SEC_CODE,C_SEC_VAR_CODE, "); 
		sBuilder.append(" C_DV_INVEST_CLS,C_DTA_CODE,C_DV_ISSUE_MODE,C_MKT_CODE,C_FEE_CODE,C_TAX_TYPE,C_TAX_WAY, ");
		sBuilder.append(" N_BASE,N_BASE_BAL,N_TAXBAL_LAST,N_TAX,N_TAX_BAL,N_KMBAL_LAST,N_VAL_MONEY,N_KM_BAL,N_PORT_COST,N_PORT_PRICE, C_DT_CODE, ");
		sBuilder.append(" N_VAL, N_DEDU_BAL, N_LAST_DEDU_BAL, ");
		sBuilder.append("  N_INITGZ_BAL, N_INIT_AMOUNT,N_SELL_AMOUNT, ");
		sBuilder.append("  C_KM_CODE, C_KM_NAME) ");
		sBuilder.append(" (SELECT SEQU_R_FR_VAT_ZR.NEXTVAL AS C_IDEN, ");
		sBuilder.append(" ? AS C_PORT_CODE, ");
		sBuilder.append(" ? AS D_BOOK_DATE, ");
		sBuilder.append(" T.C_SEC_CODE AS C_SEC_CODE, ");
		sBuilder.append(" NVL(T.C_SEC_VAR_CODE, ' ') AS C_SEC_VAR_CODE, ");
		sBuilder.append(" NVL(T.C_DV_INVEST_CLS, ' ') AS C_DV_INVEST_CLS, ");
		sBuilder.append(" NVL(T.C_DTA_CODE, ' ') AS C_DTA_CODE, ");
		sBuilder.append(" NVL(T.C_DV_ISSUE_MODE, ' ') AS C_DV_ISSUE_MODE, ");
		sBuilder.append(" NVL(T.C_MKT_CODE, ' ') AS C_MKT_CODE, ");
		sBuilder.append(" 'ZZS_XX_ZR' AS C_FEE_CODE, ");
		sBuilder.append(" 'XXS_QD' AS C_TAX_TYPE, ");
		sBuilder.append(" T.C_TAX_WAY AS C_TAX_WAY, ");
		sBuilder.append(" T.N_PORT_MONEY AS N_BASE, ");
		sBuilder.append(" T.N_PORT_MONEY AS N_BASE_BAL, ");
		sBuilder.append(" 0 AS N_TAXBAL_LAST, ");
		sBuilder.append(" 0 AS N_TAX, ");
		sBuilder.append(" 0 AS N_TAX_BAL, ");
		sBuilder.append(" 0 AS N_KMBAL_LAST, ");
		sBuilder.append(" 0 AS N_VAL_MONEY, ");
		sBuilder.append(" 0 AS N_KM_BAL, ");
		sBuilder.append("  T.N_PORT_COST AS N_PORT_COST, ");
		sBuilder.append(" T.N_PORT_COST + T.N_PORT_MONEY AS N_PORT_PRICE, T.C_DT_CODE AS C_DT_CODE ");	//成交金额
		sBuilder.append(" , T.N_PORT_MONEY AS N_VAL, 0 AS N_DEDU_BAL, 0 AS N_LAST_DEDU_BAL "); //字段的默认值
		sBuilder.append(", 0 AS N_INITGZ_BAL, 0 AS N_INIT_AMOUNT, NVL(T.N_SELL_AMOUNT,0) AS N_SELL_AMOUNT "); //字段的默认值
		sBuilder.append(" ,T.C_KM_CODE, T.C_KM_NAME ");
		sBuilder.append(" FROM ( ");
		/**汇总核算系统中的申购数据*/
		sBuilder.append(" SELECT SUM(F.N_PORT_MONEY) AS N_PORT_MONEY, SUM(F.N_PORT_COST) AS N_PORT_COST, ");
		sBuilder.append(" SUM(F.N_PORT_PRICE) AS N_PORT_PRICE, ");
		sBuilder.append(" SUM(F.N_AMOUNT) AS N_SELL_AMOUNT, ");
		sBuilder.append(" F.C_SEC_CODE, F.C_DV_INVEST_CLS, F.C_DV_ISSUE_MODE, F.C_DTA_CODE, ");
		sBuilder.append(" F.C_SEC_VAR_CODE, F.C_MKT_CODE, F.C_FEE_CODE, F.C_TAX_WAY, F.C_DT_CODE, ");
		sBuilder.append(" F.C_KM_CODE, F.C_KM_NAME ");
		sBuilder.append(" FROM ( ");
		sBuilder.append(" SELECT R.N_PORT_MONEY,  ");
		sBuilder.append(" R.N_PORT_COST, ");
		sBuilder.append(" R.N_AMOUNT, ");
		sBuilder.append(" R.N_PORT_PRICE, ");
		sBuilder.append(" R.C_SEC_CODE, ");
		sBuilder.append(" R.C_DV_INVEST_CLS, R.C_DV_ISSUE_MODE, R.C_DTA_CODE, ");
		
		sBuilder.append(" R.C_SEC_VAR_CODE, R.C_MKT_CODE, 'ZZS_XX_ZR' AS C_FEE_CODE, R.C_DT_CODE, ");
		sBuilder.append(" R.C_KM_CODE, R.C_KM_NAME, ");
		sBuilder.append(" ' ' AS C_TAX_WAY ");
		sBuilder.append(" FROM ( ");
		sBuilder.append(getActDataSqlForEtfPurchase( "T_D_AI_ACT_VAL",actItem));
		sBuilder.append(" UNION ALL ");
		sBuilder.append(getActDataSqlForEtfPurchase( "R_D_AI_ACT_VAL",actItem));
		sBuilder.append(" ) R  ");
		sBuilder.append(" ) F GROUP BY F.C_SEC_CODE, F.C_DV_INVEST_CLS, F.C_DV_ISSUE_MODE, F.C_DTA_CODE, ");
		sBuilder.append(" F.C_SEC_VAR_CODE, F.C_MKT_CODE, F.C_FEE_CODE, F.C_TAX_WAY ");
		sBuilder.append(" ,F.C_DT_CODE");
		sBuilder.append(" ,F.C_KM_CODE, F.C_KM_NAME ");
		sBuilder.append(" ) T ");
		sBuilder.append(" WHERE T.C_MKT_CODE NOT IN (SELECT C_MKT_CODE FROM T_S_VAT_MKTFILTER) ");
		
		//增值税税目校验条件
        StringBuffer zzsMXBuffer = zzsMXWhereSqlJoin(zzsMXSetup, "T");
        if (zzsMXBuffer.length() > 0) {
        	 sBuilder.append(" AND ( ").append(zzsMXBuffer).append(" ) ");
        }
		
		sBuilder.append(" ) ");

		PreparedStatement pst = null;
		try {
			pst = getDbConn().prepareStatement(sBuilder.toString());
			int i = 1;
			pst.setString(i++, port);
			pst.setDate(i++, YssFun.toSqlDate(accDate));
			pst.setString(i++, port);
			pst.setDate(i++, YssFun.toSqlDate(lastBookDate));
			pst.setDate(i++, YssFun.toSqlDate(accDate));
			pst.setString(i++, port);
			pst.setDate(i++, YssFun.toSqlDate(lastBookDate));
			pst.setDate(i++, YssFun.toSqlDate(accDate));
			
			pst.setString(i++, port);
			pst.setDate(i++, YssFun.toSqlDate(lastBookDate));
			pst.setDate(i++, YssFun.toSqlDate(accDate));
			pst.setString(i++, port);
			pst.setDate(i++, YssFun.toSqlDate(accDate));
			pst.setString(i++, port);
			pst.setDate(i++, YssFun.toSqlDate(accDate));
			pst.setString(i++, port);
			pst.setDate(i++, YssFun.toSqlDate(accDate));
			pst.executeUpdate();
		} catch (SQLException e) {
			logger.log(e.getMessage(),e);
			logger.log("\r\n投资收益_差价收入不核算到券时生成当日ETF申购发生额对应的金融转让税费台账出错！\r\n"+e.getMessage());
			Object[] params = new Object[]{port,YssFun.toSqlDate(accDate),actItem
					,port,actItem,YssFun.toSqlDate(lastBookDate),YssFun.toSqlDate(accDate)
					,port,actItem
					,port ,YssFun.toSqlDate(accDate) ,actItem};
			logger.logSql(sBuilder.toString(), params);
			throw new Exception("投资收益_差价收入不核算到券时生成当日ETF申购发生额对应的金融转让税费台账出错！");
		}finally {
			DBUtils.cleanUp(pst);
		}
	}
	
}
