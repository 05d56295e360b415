package com.brabelor.dayf.act.businessOper.oper.vat.dao;

import com.brabelor.data.ai.actmgt.pojo.Val;
import com.brabelor.dayf.act.businessOper.oper.vat.VATUtils;
import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatJRBook;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.OraDbTool;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VatOutputBookDao extends BaseAct {

	private boolean isSimulation = false;  //是否模拟接口
	private String simulatePort = null;    //模拟接口组合

	/**
	 * 查询当日派息提前到账的凭证数据，按证券代码返回；证券代码为空时从摘要中截取
	 */
	public HashMap<String,Val> queryPreDJMap(String port,Date accDate) throws Exception {

		HashMap<String,Val> retMap=new HashMap<>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuilder sBuilder = new StringBuilder();
		try{

			sBuilder.append(" \tSELECT case when (act.c_sec_code is null or act.c_sec_code =' ') then  ");
			sBuilder.append(" NVL(SUBSTR(act.C_DESC, INSTR(act.C_DESC, '[', -1) + 1, INSTR(act.C_DESC, '_', -1)-instr(act.C_DESC, '[', -1)-1),' ')  ");
			sBuilder.append("  else act.c_sec_code end as C_SEC_CODE, ");
			sBuilder.append("        act.C_SEC_VAR_CODE,                           ");
			sBuilder.append("        act.C_MKT_CODE,\t                           ");
			sBuilder.append("        act.N_PORT_MONEY                              ");
			sBuilder.append("   FROM T_D_AI_ACT_VAL act                            ");
			sBuilder.append("  WHERE ((act.C_DVA_ITEM_CODE = 'JYJS_ZQ')            ");
			sBuilder.append("    OR (act.C_DVA_ITEM_CODE = 'DJPX'))                ");
			sBuilder.append("    AND act.C_DAI_CODE = 'LXSR_ZQ'                    ");
			sBuilder.append("    AND act.D_CHK_ACC = ?      \t\t\t\t       ");
			sBuilder.append("    and act.C_PORT_CODE = ?                           ");
			sBuilder.append("    UNION ALL                           ");
			sBuilder.append(" \tSELECT CASE WHEN (A.C_SEC_CODE IS NULL OR A.C_SEC_CODE =' ') THEN  ");
			sBuilder.append(" NVL(SUBSTR(A.C_DESC, INSTR(A.C_DESC, '[', -1) + 1, INSTR(A.C_DESC, '_', -1)-instr(A.C_DESC, '[', -1)-1),' ')  ");
			sBuilder.append("  ELSE A.C_SEC_CODE END AS C_SEC_CODE, ");
			sBuilder.append("        A.C_SEC_VAR_CODE,                           ");
			sBuilder.append("        A.C_MKT_CODE,\t                           ");
			sBuilder.append("        A.N_PORT_MONEY                              ");
			sBuilder.append("   FROM R_D_AI_ACT_VAL A                            ");
			sBuilder.append("  WHERE ((A.C_DVA_ITEM_CODE = 'JYJS_ZQ')            ");
			sBuilder.append("    OR (A.C_DVA_ITEM_CODE = 'DJPX'))                ");
			sBuilder.append("    AND A.C_DAI_CODE = 'LXSR_ZQ'                    ");
			sBuilder.append("    AND A.D_CHK_ACC = ?      \t\t\t\t       ");
			sBuilder.append("    AND A.C_PORT_CODE = ?                           ");
			pst = this.getDbConn().prepareStatement(sBuilder.toString());
			pst.setDate(1, YssFun.toSqlDate(accDate));
			pst.setString(2,port);
			pst.setDate(3, YssFun.toSqlDate(accDate));
			pst.setString(4,port);
			rs = pst.executeQuery();
			while(rs.next()) {

				Val val=new Val();

				val.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
				val.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
				val.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
				val.setN_PORT_MONEY(rs.getBigDecimal("N_PORT_MONEY"));
				retMap.put(rs.getString("C_SEC_CODE"), val);

			}
			return retMap;
		}catch(SQLException e){
			logger.log("\r\n查询当日所有派息提前到账的凭证数据出错！\r\n"+e.getMessage(), e);
			throw new Exception("查询当日所有派息提前到账的凭证数据出错！",e);
		}finally{
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 查询给定的证券代码在证券信息中是否存在回购证券
	 * @param list 证券代码列表
	 * @throws Exception
	 */
	public boolean isHasHGSec(List<String> list) throws Exception {

		boolean flag =false;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuilder sBuilder = new StringBuilder();
		try{

			sBuilder.append(" SELECT COUNT(*) AS CNT     ");
			sBuilder.append(" FROM T_P_SV_SEC_BASE WHERE C_SEC_CODE IN (SELECT * FROM TABLE(?)) ");
			sBuilder.append(" AND C_SEC_VAR_CODE LIKE 'HG%'");

			pst = this.getDbConn().prepareStatement(sBuilder.toString());
			pst.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(VATUtils.listToString(list), getDbConn()));
			rs = pst.executeQuery();
			while (rs.next()) {

				int count = rs.getInt("CNT");
				if (count>0){

					flag=true;
				}
			}
			return flag;
		}catch(SQLException e){
			logger.log("\r\n查询回购证券数量出错！\r\n"+e.getMessage(), e);
			throw new Exception("查询回购证券数量出错！",e);
		}finally{
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 取截至上一台账日各证券最近一天抵扣余额不为0的台账，生成抵扣清零用的台账记录
	 */
	public HashMap<String,VatJRBook> createDeduBookMatchYearEndSetup(String port,Date accDate,Date lastBookDate) throws Exception {

		HashMap<String,VatJRBook> resultBooks = new HashMap<>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuilder sBuilder = new StringBuilder();
		try{

			sBuilder.append(" SELECT A.C_PORT_CODE,");
			sBuilder.append("        A.C_SEC_CODE,");
			sBuilder.append("        CASE WHEN NVL(TRANS.C_TRANSFER_VAR_CODE, ' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE");
			sBuilder.append("            ELSE A.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE,");
			sBuilder.append("        A.C_SEC_VAR_CODE,");
			sBuilder.append("        A.C_DV_INVEST_CLS,");
			sBuilder.append("        A.C_DTA_CODE,");
			sBuilder.append("        A.C_DV_ISSUE_MODE,");
			sBuilder.append("        A.C_MKT_CODE,");
			sBuilder.append("        A.C_DAI_CODE,");
			sBuilder.append("        A.N_DEDU_BAL,");
			sBuilder.append("        A.N_INIT_AMOUNT,A.N_INITGZ_BAL,A.C_TAX_TYPE,A.C_TAX_WAY ");
			sBuilder.append("        FROM (");
			sBuilder.append("   SELECT *");
			sBuilder.append("                FROM (SELECT B.*,");
			sBuilder.append("                             RANK() OVER(PARTITION BY C_SEC_CODE, C_TAX_WAY ORDER BY D_BOOK_DATE DESC) AS ROW_NUMBER");
			sBuilder.append("                        FROM (SELECT ST.C_SEC_VAR_CODE,");
			if(isSimulation){
				sBuilder.append(" ? AS C_PORT_CODE, ");
			}else{
				sBuilder.append(" ST.C_PORT_CODE,");
			}
			sBuilder.append("                                     ST.D_BOOK_DATE,");
			sBuilder.append("                                     ST.C_SEC_CODE,");
			sBuilder.append("                                     ST.C_DV_INVEST_CLS,");
			sBuilder.append("                                     ST.C_DTA_CODE,");
			sBuilder.append("                                     ST.C_DV_ISSUE_MODE,");
			sBuilder.append("                                     ST.C_MKT_CODE,");
			sBuilder.append("                                     ST.C_FEE_CODE,");
			sBuilder.append("                                     ST.C_TAX_TYPE,");
			sBuilder.append("                                     ST.C_TAX_WAY,");
			sBuilder.append("                                     ST.N_BASE,");
			sBuilder.append("                                     ST.N_BASE_BAL,");
			sBuilder.append("                                     ST.N_TAXBAL_LAST,");
			sBuilder.append("                                     ST.N_TAX,");
			sBuilder.append("                                     ST.N_TAX_BAL,");
			sBuilder.append("                                     ST.N_KMBAL_LAST,");
			sBuilder.append("                                     ST.N_VAL_MONEY,");
			sBuilder.append("                                     ST.N_KM_BAL,");
			sBuilder.append("                                     ST.N_PORT_COST,");
			sBuilder.append("                                     ST.N_PORT_PRICE,");
			sBuilder.append("                                     ST.C_DT_CODE,");
			sBuilder.append("                                     ST.C_DATA_IDF,");
			sBuilder.append("                                     ST.N_VAL,");
			sBuilder.append("                                     ST.N_DEDU_BAL,");
			sBuilder.append("                                     ST.C_DAI_CODE,");
			sBuilder.append("                                     ST.N_LAST_DEDU_BAL,");
			sBuilder.append("                                     ST.N_DEDU_MONEY,");
			sBuilder.append("                                     ST.N_INITGZ_BAL,");
			sBuilder.append("                                     ST.N_INIT_AMOUNT,");
			sBuilder.append("                                     ST.N_SELL_AMOUNT");
			if (isSimulation){
				sBuilder.append(" FROM " + VocabularyConsts.T_R_FR_VAT_ZR_S + " ST ");
			}else{
				sBuilder.append(" FROM T_R_FR_VAT_ZR ST ");
			}

			sBuilder.append("                                 WHERE C_PORT_CODE = ?");
			sBuilder.append("                                 AND D_BOOK_DATE <= ?");
			sBuilder.append("                                 AND C_SEC_CODE != '*' AND N_DEDU_BAL<> 0 ");
			sBuilder.append("                                 AND C_TAX_TYPE = 'XXS_QD') B)");
			sBuilder.append("               WHERE ROW_NUMBER = 1");
			sBuilder.append(" ) A LEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON A.C_SEC_CODE = TRANS.C_SEC_CODE ");
			sBuilder.append(" AND TRANS.C_TRANSFER_CODE = 'TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' ");
			sBuilder.append(" AND TRANS.C_TRANSFER_VAR_CODE != ' ' "); //取新后缀
			pst = this.getDbConn().prepareStatement(sBuilder.toString());

			int i = 1;
			if (isSimulation) {
				pst.setString(i++, port);
				pst.setString(i++, simulatePort);
				pst.setDate(i++, YssFun.toSqlDate(lastBookDate));
			}else{
				pst.setString(i++, port);
				pst.setDate(i++, YssFun.toSqlDate(lastBookDate));
			}
			rs = pst.executeQuery();
			while (rs.next()) {
				VatJRBook oPojo = new VatJRBook();
				if (isSimulation) {
					oPojo.setC_PORT_CODE(simulatePort);
				} else {
					oPojo.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
				}
				oPojo.setD_BOOK_DATE(accDate);
				oPojo.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
				oPojo.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
				oPojo.setC_DV_INVEST_CLS(rs.getString("C_DV_INVEST_CLS"));
				oPojo.setC_DTA_CODE(rs.getString("C_DTA_CODE"));
				oPojo.setC_DV_ISSUE_MODE(rs.getString("C_DV_ISSUE_MODE"));
				oPojo.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
				oPojo.setC_DAI_CODE(rs.getString("C_DAI_CODE"));
				oPojo.setC_TAX_WAY(rs.getString("C_TAX_WAY"));
				oPojo.setC_TAX_TYPE("ZZS_BOP");
				oPojo.setN_INIT_AMOUNT(BigDecimal.ZERO); //将期初数置为0计算
				oPojo.setN_DEDU_MONEY(BigDecimal.ZERO);//将本期抵扣金额置为0
				oPojo.setN_DEDU_BAL(BigDecimal.ZERO);//将抵扣余额置为0
				String key = rs.getString("C_TAX_WAY")+"/"+VATUtils.getSuperKeyForDao(oPojo, VocabularyConsts.SEC_DETA, null);
				if (!resultBooks.containsKey(key)) {
					resultBooks.put(key, oPojo);
				}
			}
		}catch(SQLException e){
			logger.log("\r\n查询抵扣清零日最近一天需要抵扣估增清零的台账数据失败!\r\n"+e.getMessage(), e);
			throw new Exception("查询抵扣清零日最近一天需要抵扣估增清零的台账数据失败！");
		}finally{
			DBUtils.cleanUp(rs, pst);
		}
		return resultBooks;
	}

	public HashMap<String,Val> queryDjpxBusinessDataMap(String port,Date accDate) throws Exception {

		HashMap<String,Val> resultMap = new HashMap<>();
		ResultSet rs = null;
		PreparedStatement pst = null;
		StringBuffer sqlBuffer = new StringBuffer();
		try{

			sqlBuffer.append(" SELECT SUM(T.N_SETT_MONEY_DUE) AS N_SETT_MONEY_DUE, T.C_SEC_CODE ");
			sqlBuffer.append(" FROM T_D_AC_TRADE_EN T ");
			sqlBuffer.append(" JOIN (SELECT C_SEC_CODE, D_EXR FROM T_D_MP_SEC_EQU WHERE N_CHECK_STATE = 1 AND C_DS_CODE = 'DJPX_FHPX') E ");
			sqlBuffer.append(" ON T.C_SEC_CODE = E.C_SEC_CODE AND T.D_TRADE = E.D_EXR ");
			sqlBuffer.append(" WHERE T.C_PORT_CODE = ? AND T.N_CHECK_STATE = 1 ");
			sqlBuffer.append(" AND T.D_TRADE = ? GROUP BY T.C_SEC_CODE");

			pst = this.getDbConn().prepareStatement(sqlBuffer.toString());
			int i = 1;
			pst.setString(i++, port);
			pst.setDate(i++, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			while(rs.next()){

				Val val = new Val();
				val.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
				val.setN_PORT_MONEY(rs.getBigDecimal("N_SETT_MONEY_DUE"));
				resultMap.put(rs.getString("C_SEC_CODE"), val);
			}

			return resultMap;
		}catch(SQLException e){
			logger.log("\r\n查询派息对应派息信息登记日等于除权日的流水数据失败！\r\n"+e.getMessage(), e);
			throw new Exception("查询派息对应派息信息登记日等于除权日的流水数据失败！",e);
		}finally{
			DBUtils.cleanUp(rs, pst);
		}
	}

	public LinkedHashMap<String,VatJRBook> tempSumDetailBookMap(HashMap<String,String> serVarMap,LinkedHashMap<String,VatJRBook> tempBookMap) throws Exception {

		LinkedHashMap<String,VatJRBook> detailBookMap = new LinkedHashMap<>();
		for (Map.Entry<String, VatJRBook> entry : tempBookMap.entrySet()) {

			VatJRBook oPojo = entry.getValue();
			if (oPojo.getC_DT_CODE().startsWith("RZRQ")){

				//构建key
				String detailKey = VATUtils.getSuperKeyForDao(oPojo, VocabularyConsts.SEC_DETA, serVarMap);
				if (!detailBookMap.containsKey(detailKey)){

					detailBookMap.put(detailKey, oPojo);
					continue;
				}
				//累加处理
				VATUtils.addUpForTranfer(detailBookMap.get(detailKey), oPojo);

				//保留科目代码最大的科目代码和名称
				if (!StringUtil.IsNullOrEmpty(oPojo.getC_KM_CODE().trim())){

					if (StringUtil.IsNullOrEmpty(detailBookMap.get(detailKey).getC_KM_CODE().trim())
							|| oPojo.getC_KM_CODE().compareTo(detailBookMap.get(detailKey).getC_KM_CODE()) > 0){

						detailBookMap.get(detailKey).setC_KM_CODE(oPojo.getC_KM_CODE());
						detailBookMap.get(detailKey).setC_KM_NAME(oPojo.getC_KM_NAME());
					}
				}
				detailBookMap.get(detailKey).setN_SELL_AMOUNT(YssD.addD(detailBookMap.get(detailKey).getN_SELL_AMOUNT(),oPojo.getN_SELL_AMOUNT()));
			}else {

				detailBookMap.put(oPojo.getC_IDEN(), oPojo);
			}
		}
		return detailBookMap;
	}
}
