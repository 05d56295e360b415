package com.brabelor.dayf.act.businessOper.oper.vat.dao;

import com.brabelor.dayf.act.cfg.cfgBean.AccountItems;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanGene;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;

public class VatOutputBookDao extends BaseAct {

    private int insertActDataSqlYzj(String port, Date prevAccDate, Date accDate, String actItem, VATPlanGene vATPlan) throws Exception{
		int resultNum = 0;
		StringBuilder s_sql = new StringBuilder();
		s_sql.append(buildInsertTempTableSql());
		s_sql.append(" SELECT A.C_PORT_CODE, ");
		s_sql.append(" NVL(A.N_PORT_MONEY, 0) * A.N_WAY AS N_PORT_MONEY,  ");
		s_sql.append(" 0 AS N_YSLX_MONEY, ");
		s_sql.append(" 0 AS N_PORT_COST, ");
		s_sql.append(" 0 AS N_PORT_PRICE,  ");
		s_sql.append(" CASE WHEN A.C_SEC_CODE IS NULL THEN ' ' ");
		s_sql.append(" ELSE A.C_SEC_CODE END AS C_SEC_CODE,");
		s_sql.append(" ' ' as C_DAI_CODE, ");
		s_sql.append(" CASE WHEN A.C_DV_INVEST_CLS IS NULL THEN ' ' ");
		s_sql.append(" ELSE A.C_DV_INVEST_CLS END AS C_DV_INVEST_CLS,");
		s_sql.append(" CASE WHEN A.C_DV_ISSUE_MODE IS NULL THEN ' ' ");
		s_sql.append(" ELSE A.C_DV_ISSUE_MODE END AS C_DV_ISSUE_MODE,");
		s_sql.append(" CASE WHEN A.C_DTA_CODE IS NULL THEN ' ' ");
		s_sql.append(" ELSE A.C_DTA_CODE END AS C_DTA_CODE,");
		s_sql.append(" CASE WHEN A.C_SEC_VAR_CODE IS NULL THEN ' ' ");
		s_sql.append(" ELSE A.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE,");
		s_sql.append(" CASE WHEN A.C_MKT_CODE IS NULL THEN ' ' ");
		s_sql.append(" ELSE A.C_MKT_CODE END AS C_MKT_CODE,");
		s_sql.append(" ' ' AS C_FEE_CODE, 'ZQJY_SELL' AS C_DT_CODE  , 0 AS N_AMOUNT,0 as N_YZJ, ");
		s_sql.append(" CASE WHEN A.C_KM_CODE IS NULL THEN ' ' ");
		s_sql.append(" ELSE A.C_KM_CODE END AS C_KM_CODE, ");
		s_sql.append(" CASE WHEN A.C_KM_NAME IS NULL THEN ' ' ");
		s_sql.append(" ELSE A.C_KM_NAME END AS C_KM_NAME ");
		s_sql.append(" FROM (  ");
		s_sql.append(" 	SELECT CASE WHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ");
		s_sql.append("				ELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
		s_sql.append(" 		ST.C_PORT_CODE,ST.N_PORT_MONEY,ST.C_SEC_CODE,ST.C_DV_INVEST_CLS,  ");
		s_sql.append(" 		ST.C_DV_ISSUE_MODE,ST.C_DTA_CODE,ST.C_MKT_CODE,ST.C_DT_CODE,  ");
		s_sql.append(" 		ST.N_VCH_NUM,ST.D_CHK_ACC,ST.C_FEE_CODE,ST.N_WAY, ");
		s_sql.append(" 		ST.C_DAI_CODE ,ST.N_AMOUNT, ST.C_DVA_ITEM_CODE, ");
		s_sql.append(" 		ST.C_KM_CODE, ST.C_KM_NAME ");
		s_sql.append(" 	FROM T_D_AI_ACT_VAL ST   ");
		s_sql.append(" 		LEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON ST.C_SEC_CODE=TRANS.C_SEC_CODE AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
		s_sql.append(" ) A  ");
		s_sql.append(" WHERE A.C_PORT_CODE = ? ");
		s_sql.append(" AND A.C_DAI_CODE = 'ZQTZ_YZJ' AND A.C_DT_CODE = 'RCJT_ZQLX' ");
		
		//不包含期初
		
		s_sql.append(" AND A.D_CHK_ACC > ? ");
		
		s_sql.append(" AND A.D_CHK_ACC <= ? ");
		
		if(actItem == null){
			s_sql.append(" AND EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE AND A.C_MKT_CODE = O.C_MKT_CODE AND O.C_BOOK_TYPE = '").append(VocabularyConsts.JR).append("')" );
			//不对“债券利息收入”做重复处理
			s_sql.append(" AND NOT EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE AND A.C_MKT_CODE = O.C_MKT_CODE ");
			s_sql.append("              AND O.C_DAI_CODE = '").append(AccountItems.LXSR_ZQ.name()).append("' AND O.C_BOOK_TYPE = '").append(VocabularyConsts.LX).append("')" );
		}else {
			s_sql.append(" AND A.C_SEC_VAR_CODE IN (SELECT C_SEC_VAR_CODE FROM R_D_VAT_VAL WHERE C_MKT_CODE = '");
			s_sql.append(VocabularyConsts.ALL_MARKET).append("' AND C_BOOK_TYPE = '").append(VocabularyConsts.LX).append("') " );
			//金融商品不重复设置利息
			s_sql.append(" AND NOT EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE AND A.C_MKT_CODE = O.C_MKT_CODE AND O.C_BOOK_TYPE = '").append(VocabularyConsts.JR).append("')" ) ;
			//不对“债券利息收入”做重复处理
			s_sql.append(" AND NOT EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE AND O.C_MKT_CODE = '");
			s_sql.append(VocabularyConsts.ALL_MARKET).append("' ");
			s_sql.append(" AND O.C_DAI_CODE = '").append(AccountItems.LXSR_ZQ.name()).append("' AND O.C_BOOK_TYPE = '").append(VocabularyConsts.LX).append("')" );
		}
		
		//如果是证券转让到委外，则不相应结转上一期的应转金。
		if ("OUTZR".equals(vATPlan.getYzjHandle()) || StringUtil.IsNullOrEmptyT(vATPlan.getYzjHandle())) {
			s_sql.append(" AND 1=2 ");
		}
		
		//执行处理
		PreparedStatement pst = null ;
		
		try {
			pst = this.getDbConn().prepareStatement(s_sql.toString());
			
			int index = 1;
			pst.setString(index++, port);
			
			pst.setDate(index++, YssFun.toSqlDate(prevAccDate));
			
			pst.setDate(index++, YssFun.toSqlDate(accDate));
			
			resultNum = pst.executeUpdate();
		
		}catch(SQLException e) {
			logger.log("\r\n生成当日发生额对应的金融转让税费台账出错！\r\n" + e.getMessage());
			Object[] o1 = new Object[]{port, YssFun.toSqlDate(accDate),port, YssFun.toSqlDate(prevAccDate),YssFun.toSqlDate(accDate),port,port, YssFun.toSqlDate(accDate)};
			logger.logSql(s_sql.toString(),o1);
			throw new Exception("生成当日发生额对应的金融转让税费台账出错！");
		}finally {
			DBUtils.cleanUp(pst);
		}
		
		return resultNum;
	}
    
    /**
	 * 生成某期间内有发生额的数据
	 * @param port
	 * @param prevAccDate
	 * @param accDate
	 * @param actItem 科目代码
	 * @return  返回插入数据的条数
	 * @throws Exception
	 */
	private int insertTempActDataSqlYzj(String port, Date prevAccDate, Date accDate, String actItem, VATPlanGene vATPlan) throws Exception{
		int resultNum = 0;
		StringBuilder s_sql = new StringBuilder();
		s_sql.append(buildInsertTempTableSql());
		s_sql.append(" SELECT A.C_PORT_CODE, ");
		s_sql.append(" NVL(A.N_PORT_MONEY, 0) * A.N_WAY AS N_PORT_MONEY,  ");
		s_sql.append(" 0 AS N_YSLX_MONEY, ");
		s_sql.append(" 0 AS N_PORT_COST, ");
		s_sql.append(" 0 AS N_PORT_PRICE,  ");
		s_sql.append(" CASE WHEN A.C_SEC_CODE IS NULL THEN ' ' ");
		s_sql.append(" ELSE A.C_SEC_CODE END AS C_SEC_CODE,");
		s_sql.append(" ' ' as C_DAI_CODE, ");
		s_sql.append(" CASE WHEN A.C_DV_INVEST_CLS IS NULL THEN ' ' ");
		s_sql.append(" ELSE A.C_DV_INVEST_CLS END AS C_DV_INVEST_CLS,");
		s_sql.append(" CASE WHEN A.C_DV_ISSUE_MODE IS NULL THEN ' ' ");
		s_sql.append(" ELSE A.C_DV_ISSUE_MODE END AS C_DV_ISSUE_MODE,");
		s_sql.append(" CASE WHEN A.C_DTA_CODE IS NULL THEN ' ' ");
		s_sql.append(" ELSE A.C_DTA_CODE END AS C_DTA_CODE,");
		s_sql.append(" CASE WHEN A.C_SEC_VAR_CODE IS NULL THEN ' ' ");
		s_sql.append(" ELSE A.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE,");
		s_sql.append(" CASE WHEN A.C_MKT_CODE IS NULL THEN ' ' ");
		s_sql.append(" ELSE A.C_MKT_CODE END AS C_MKT_CODE,");
		s_sql.append(" ' ' AS C_FEE_CODE, 'ZQJY_SELL' AS C_DT_CODE  , 0 AS N_AMOUNT,0 as N_YZJ, ");
		s_sql.append(" CASE WHEN A.C_KM_CODE IS NULL THEN ' ' ");
		s_sql.append(" ELSE A.C_KM_CODE END AS C_KM_CODE, ");
		s_sql.append(" CASE WHEN A.C_KM_NAME IS NULL THEN ' ' ");
		s_sql.append(" ELSE A.C_KM_NAME END AS C_KM_NAME ");
		s_sql.append(" FROM (  ");
		s_sql.append(" 	SELECT CASE WHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ");
		s_sql.append("				ELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
		s_sql.append(" 		ST.C_PORT_CODE,ST.N_PORT_MONEY,ST.C_SEC_CODE,ST.C_DV_INVEST_CLS,  ");
		s_sql.append(" 		ST.C_DV_ISSUE_MODE,ST.C_DTA_CODE,ST.C_MKT_CODE,ST.C_DT_CODE,  ");
		s_sql.append(" 		ST.N_VCH_NUM,ST.D_CHK_ACC,ST.C_FEE_CODE,ST.N_WAY, ");
		s_sql.append(" 		ST.C_DAI_CODE ,ST.N_AMOUNT, ST.C_DVA_ITEM_CODE, ");
		s_sql.append(" 		ST.C_KM_CODE, ST.C_KM_NAME ");
		s_sql.append(" 	FROM R_D_AI_ACT_VAL ST   ");
		s_sql.append(" 		LEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON ST.C_SEC_CODE=TRANS.C_SEC_CODE AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
		s_sql.append(" ) A  ");
		s_sql.append(" WHERE A.C_PORT_CODE = ? ");
		s_sql.append(" AND A.C_DAI_CODE = 'ZQTZ_YZJ' AND A.C_DT_CODE = 'RCJT_ZQLX' ");
		
		//不包含期初
		
		s_sql.append(" AND A.D_CHK_ACC > ? ");
		
		s_sql.append(" AND A.D_CHK_ACC <= ? ");
		
		if(actItem == null){
			s_sql.append(" AND EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE AND A.C_MKT_CODE = O.C_MKT_CODE AND O.C_BOOK_TYPE = '").append(VocabularyConsts.JR).append("')" );
			//不对“债券利息收入”做重复处理
			s_sql.append(" AND NOT EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE AND A.C_MKT_CODE = O.C_MKT_CODE ");
			s_sql.append("              AND O.C_DAI_CODE = '").append(AccountItems.LXSR_ZQ.name()).append("' AND O.C_BOOK_TYPE = '").append(VocabularyConsts.LX).append("')" );
		}else {
			s_sql.append(" AND A.C_SEC_VAR_CODE IN (SELECT C_SEC_VAR_CODE FROM R_D_VAT_VAL WHERE C_MKT_CODE = '");
			s_sql.append(VocabularyConsts.ALL_MARKET).append("' AND C_BOOK_TYPE = '").append(VocabularyConsts.LX).append("') " );
			//金融商品不重复设置利息
			s_sql.append(" AND NOT EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE AND A.C_MKT_CODE = O.C_MKT_CODE AND O.C_BOOK_TYPE = '").append(VocabularyConsts.JR).append("')" ) ;
			//不对“债券利息收入”做重复处理
			s_sql.append(" AND NOT EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE AND O.C_MKT_CODE = '");
			s_sql.append(VocabularyConsts.ALL_MARKET).append("' ");
			s_sql.append(" AND O.C_DAI_CODE = '").append(AccountItems.LXSR_ZQ.name()).append("' AND O.C_BOOK_TYPE = '").append(VocabularyConsts.LX).append("')" );
		}
		
		//如果是证券转让到委外，则不相应结转上一期的应转金。
		if ("OUTZR".equals(vATPlan.getYzjHandle()) || StringUtil.IsNullOrEmptyT(vATPlan.getYzjHandle())) {
			s_sql.append(" AND 1=2 ");
		}
		
		//执行处理
		PreparedStatement pst = null ;
		
		try {
			pst = this.getDbConn().prepareStatement(s_sql.toString());
			
			int index = 1;
			pst.setString(index++, port);
			
			pst.setDate(index++, YssFun.toSqlDate(prevAccDate));
			
			pst.setDate(index++, YssFun.toSqlDate(accDate));
			
			resultNum = pst.executeUpdate();
		
		}catch(SQLException e) {
			logger.log("\r\n生成当日发生额对应的金融转让税费台账出错！\r\n" + e.getMessage());
			Object[] o1 = new Object[]{port, YssFun.toSqlDate(accDate),port, YssFun.toSqlDate(prevAccDate),YssFun.toSqlDate(accDate),port,port, YssFun.toSqlDate(accDate)};
			logger.logSql(s_sql.toString(),o1);
			throw new Exception("生成当日发生额对应的金融转让税费台账出错！");
		}finally {
			DBUtils.cleanUp(pst);
		}
		
		return resultNum;
	}
}
