package com.brabelor.dayf.act.businessOper.oper.vat.dao;

import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatJRBook;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.act.util.TempTableUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.fiact.pojo.FiAct;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VatOutputBookDao extends BaseAct {
	
	public void insertTranferTempBook(LinkedHashMap<String, VatJRBook> detailMap) throws SQLException {

        PreparedStatement pst = null;
        try {
            StringBuilder sBuilder = new StringBuilder();
            sBuilder.append(" INSERT INTO R_R_FR_VAT_ZR ");
            sBuilder.append(" (C_IDEN,C_PORT_CODE,D_BOOK_DATE,C_SEC_CODE,C_SEC_VAR_CODE, ");
            sBuilder.append(" C_DV_INVEST_CLS,C_DTA_CODE,C_DV_ISSUE_MODE,C_MKT_CODE,C_FEE_CODE,C_TAX_TYPE,C_TAX_WAY, ");
            sBuilder.append(" N_BASE,N_BASE_BAL,N_TAXBAL_LAST,N_TAX,N_TAX_BAL,N_KMBAL_LAST,N_VAL_MONEY,N_KM_BAL,N_PORT_COST,N_PORT_PRICE");
            sBuilder.append(" , C_DT_CODE, N_VAL, N_DEDU_BAL, N_LAST_DEDU_BAL, ");
            sBuilder.append(" N_INITGZ_BAL, N_INIT_AMOUNT, N_SELL_AMOUNT, C_DAI_CODE, ");
            sBuilder.append(" C_KM_CODE, C_KM_NAME) ");
            sBuilder.append(" VALUES ");
            sBuilder.append(" (SEQU_R_FR_VAT_ZR.NEXTVAL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ");
            pst = getDbConn().prepareStatement(sBuilder.toString());
            for (Map.Entry<String, VatJRBook> entry : detailMap.entrySet()) {
                VatJRBook valuePojo = entry.getValue();

                pst.setString(1, valuePojo.getC_PORT_CODE());
                pst.setDate(2, YssFun.toSqlDate(valuePojo.getD_BOOK_DATE()));
                pst.setString(3, valuePojo.getC_SEC_CODE());
                pst.setString(4, valuePojo.getC_SEC_VAR_CODE());

                pst.setString(5, valuePojo.getC_DV_INVEST_CLS());
                pst.setString(6, valuePojo.getC_DTA_CODE());
                pst.setString(7, valuePojo.getC_DV_ISSUE_MODE());
                pst.setString(8, valuePojo.getC_MKT_CODE());
                pst.setString(9, valuePojo.getC_FEE_CODE());
                pst.setString(10, valuePojo.getC_TAX_TYPE());
                pst.setString(11, valuePojo.getC_TAX_WAY());

                pst.setBigDecimal(12, valuePojo.getN_BASE());
                pst.setBigDecimal(13, valuePojo.getN_BASE_BAL());
                pst.setBigDecimal(14, valuePojo.getN_TAXBAL_LAST());
                pst.setBigDecimal(15, valuePojo.getN_TAX());
                pst.setBigDecimal(16, valuePojo.getN_TAX_BAL());
                pst.setBigDecimal(17, valuePojo.getN_KMBAL_LAST());
                pst.setBigDecimal(18, valuePojo.getN_VAL_MONEY());
                pst.setBigDecimal(19, valuePojo.getN_KM_BAL());
                pst.setBigDecimal(20, valuePojo.getN_PORT_COST());
                pst.setBigDecimal(21, valuePojo.getN_PORT_PRICE());
                pst.setString(22, valuePojo.getC_DT_CODE() == null ? " " : valuePojo.getC_DT_CODE());
                pst.setBigDecimal(23, valuePojo.getN_VAL());
                pst.setBigDecimal(24, valuePojo.getN_DEDU_BAL());
                pst.setBigDecimal(25, valuePojo.getN_LAST_DEDU_BAL());
                pst.setBigDecimal(26, valuePojo.getN_INITGZ_BAL());
                pst.setBigDecimal(27, valuePojo.getN_INIT_AMOUNT());
                pst.setBigDecimal(28, valuePojo.getN_SELL_AMOUNT());
                pst.setString(29, valuePojo.getC_DAI_CODE() == null ? " " : valuePojo.getC_DAI_CODE());
                pst.setString(30, valuePojo.getC_KM_CODE());
                pst.setString(31, valuePojo.getC_KM_NAME());

                pst.addBatch();
            }
            pst.executeBatch();
        } catch (Exception e) {
            this.logger.log(new StringBuilder().append("\r\n保存金融转让服务台账数据！\r\n").append(e.getMessage()).toString());
            throw new SQLException("保存金融转让服务台账数据！");
        } finally {
            DBUtils.cleanUp(pst);
        }
    }
	
	public void insertSecVarsTemp(List<String> secVarList) {
		try {
			TempTableUtil.clearTempFeeId(getDbConn());
			TempTableUtil.insertTempFeeId(getDbConn(), secVarList);
		}catch (SQLException e) {
			this.logger.log("销项税台账处理，插入品种到临时表错误");
		}
	}
	
	public void insertBussinessTemp(List<String> Business) {
		try {
			TempTableUtil.deleteActAideTable(getDbConn());
			List<Object[]> business = new ArrayList<Object[]>();
			for(String notTaxBusi : Business) {
				if(!StringUtil.IsNullOrEmptyT(notTaxBusi)) {
					Object[] os = new Object[5];
					os[0] = notTaxBusi;
					os[2] = "";
					os[3] = "";
					os[4] = "";
					business.add(os);
				}
			}
			if(!business.isEmpty()) {
				TempTableUtil.insertActAideTable(getDbConn(), business);
			}
		}catch (SQLException e) {
			this.logger.log("销项税台账处理，插入业务到临时表错误");
		}
	}
	
	/**
	 * 查询某一日期某一组合的固定收益方法设置表
	 * @param conn 连接
	 * @param port 组合代码
	 * @param accDate 估值日期
	 * @return
	 * @throws SQLException
	 */
	public HashMap<String,FiAct> queryFiActSettings(Connection conn,String port,Date accDate) throws SQLException {
		HashMap<String,FiAct> fiActSettings = new HashMap<String,FiAct>();
		if(conn == null||port==null||accDate==null){
			return fiActSettings;
		}
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		try {
			sqlBuffer.append(" SELECT C_PORT_CODE as C_PLAN_CODE,C_MKT_CODE, C_SEC_VAR_CODE, ");
			sqlBuffer.append(" C_DV_AI_MOD, C_DV_ACC_MODE_ACT, C_DV_INT_MODE, ");
			sqlBuffer.append(" C_DV_PF_FAX_DIV, C_DV_ACC_MODE_MTV, C_DV_PF_ACC_DIV, C_DV_INVEST_CLS, C_SEC_CODE, N_FCLX ");
			sqlBuffer.append(" FROM T_P_AO_FI_ACT_METHOD ");
			sqlBuffer.append(" WHERE C_PORT_CODE = ? AND D_BEGIN <= ? AND D_END >= ? AND N_CHECK_STATE=1");
			sqlBuffer.append(" UNION ");
			sqlBuffer.append(" SELECT A.C_PLAN_CODE, A.C_MKT_CODE, A.C_SEC_VAR_CODE, ");
			sqlBuffer.append(" A.C_DV_AI_MOD, A.C_DV_ACC_MODE_ACT, A.C_DV_INT_MODE, ");
			sqlBuffer.append(" A.C_DV_PF_FAX_DIV, A.C_DV_ACC_MODE_MTV, A.C_DV_PF_ACC_DIV, A.C_DV_INVEST_CLS, C_SEC_CODE, N_FCLX ");
			sqlBuffer.append(" FROM T_P_AO_FI_ACT A ");
			sqlBuffer.append(" WHERE C_PLAN_CODE = ");
			sqlBuffer.append(" (");
			sqlBuffer.append(" SELECT C_PLAN_CODE FROM V_E_EXEC_PLAN_RELA ");
			sqlBuffer.append(" WHERE N_CHECK_STATE = 1 AND C_PLAN_TYPE = 'AO_FI' AND C_PORT_CODE = ? AND D_BEGIN <= ? AND D_END >= ? AND ROWNUM = 1 ");
			sqlBuffer.append(" )");
			sqlBuffer.append(" AND A.D_BEGIN <= ? AND A.D_END >= ? AND A.N_CHECK_STATE = 1 ");
			sqlBuffer.append(" AND (C_MKT_CODE,C_SEC_VAR_CODE) NOT IN ");
			sqlBuffer.append(" (SELECT C_MKT_CODE,C_SEC_VAR_CODE FROM T_P_AO_FI_ACT_METHOD ");
			sqlBuffer.append(" WHERE C_PORT_CODE = ? AND D_BEGIN <= ? AND D_END >= ? AND N_CHECK_STATE = 1)");
			Object[] sqlParams = new Object[] {
					port,
					accDate,accDate,
					port,
					accDate,accDate,
					accDate,accDate,
					port,
					accDate,accDate
			};
			pst = QueryRunner.preparedStatement(conn,sqlBuffer.toString(),sqlParams);
			rs = pst.executeQuery();
			while(rs.next()){
				FiAct fiAct = toBean(rs);
				StringBuffer key = new StringBuffer();
				key.append(fiAct.getC_MKT_CODE()).append(VocabularyConsts.splitMark).append(fiAct.getC_SEC_VAR_CODE());
				fiActSettings.put(key.toString(), fiAct);
			}
		}catch(SQLException e){
			this.logger.log("查询债券核算设置时失败!",e);
			throw e;
		}finally {
			DBUtils.cleanUp(rs, pst);
		}
		return fiActSettings;
	}
	
	/**
	 * 固定收益方法设置表
	 * @param rs
	 * @return
	 * @throws SQLException
	 */
	private FiAct toBean(ResultSet rs) throws SQLException{
		FiAct fiAct = null;
		if(rs == null) {
			return null;
		}else{
			fiAct = new FiAct();
			fiAct.setC_PLAN_CODE(rs.getString("C_PLAN_CODE"));
			fiAct.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
			fiAct.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
			fiAct.setC_DV_AI_MOD(rs.getString("C_DV_AI_MOD"));
			fiAct.setC_DV_ACC_MODE_ACT(rs.getString("C_DV_ACC_MODE_ACT"));
			fiAct.setC_DV_INT_MODE(rs.getString("C_DV_INT_MODE"));
			fiAct.setC_DV_PF_FAX_DIV(rs.getString("C_DV_PF_FAX_DIV"));
			fiAct.setC_DV_ACC_MODE_MTV(rs.getString("C_DV_ACC_MODE_MTV"));
			fiAct.setC_DV_PF_ACC_DIV(rs.getString("C_DV_PF_ACC_DIV"));
			fiAct.setC_DV_INVEST_CLS(rs.getString("C_DV_INVEST_CLS"));
			fiAct.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
			fiAct.setN_FCLX(rs.getString("N_FCLX"));
			return fiAct;
		}
	}
	
	public List<VatJRBook> queryTodayHdsyBooks(String port, Date accDate) throws Exception {
		if(port == null || accDate == null) {
			return null;
		}
		List<VatJRBook> hdsyBookList = new ArrayList<VatJRBook>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		VatJRBook book = null;
		try {
			sqlBuffer.append(" SELECT D_TRADE, C_PORT_CODE, C_DC_CODE_O, C_DC_CODE_I, C_CA_CODE_O, C_CA_CODE_I, ");
			sqlBuffer.append(" SUM(N_TD_MONEY_I) AS N_TD_MONEY_I, SUM(N_TD_MONEY) AS N_TD_MONEY, SUM(HDSY) AS HDSY FROM ( ");
			sqlBuffer.append(" SELECT T.D_TRADE, T.C_PORT_CODE, ");
			sqlBuffer.append(" T.C_DC_CODE AS C_DC_CODE_O, NVL(D.N_PORT_MONEY, 0) AS N_TD_MONEY, T.C_CA_CODE_SETT_DUE AS C_CA_CODE_O, ");  
			sqlBuffer.append(" T.C_DC_CODE_I, NVL(J.N_PORT_MONEY, 0) AS N_TD_MONEY_I, T.C_CA_CODE_SETT_DUE_I AS C_CA_CODE_I, ");
			sqlBuffer.append(" NVL(V.N_PORT_MONEY, 0) AS HDSY "); 
			sqlBuffer.append(" FROM T_D_AC_CASH T ");
			sqlBuffer.append(" LEFT JOIN ( ");
			sqlBuffer.append(" SELECT C_PORT_CODE, D_CHK_ACC, C_DT_CODE, ");
			sqlBuffer.append(" C_RELA_CODE, C_DAI_CODE, N_WAY, ");
			sqlBuffer.append(" N_PORT_MONEY, N_ORIG_MONEY ");
			sqlBuffer.append(" FROM T_D_AI_ACT_VAL WHERE N_CHECK_STATE =1 AND C_PORT_CODE = ? AND D_CHK_ACC = ?");
			sqlBuffer.append(" UNION ALL ");
			sqlBuffer.append(" SELECT C_PORT_CODE, D_CHK_ACC, C_DT_CODE, ");
			sqlBuffer.append(" C_RELA_CODE, C_DAI_CODE, N_WAY, ");
			sqlBuffer.append(" N_PORT_MONEY, N_ORIG_MONEY ");
			sqlBuffer.append(" FROM R_D_AI_ACT_VAL ");
			sqlBuffer.append(" ) V ");
			sqlBuffer.append(" ON V.C_PORT_CODE = T.C_PORT_CODE ");
			sqlBuffer.append(" AND V.D_CHK_ACC = T.D_TRADE ");
			sqlBuffer.append(" AND V.C_RELA_CODE = T.C_IDEN ");
			sqlBuffer.append(" AND V.C_DAI_CODE = 'HDSY' ");
			sqlBuffer.append(" AND V.N_WAY = -1 ");
			sqlBuffer.append(" LEFT JOIN ( ");
			sqlBuffer.append(" SELECT C_PORT_CODE, D_CHK_ACC, C_DT_CODE, ");
			sqlBuffer.append(" C_RELA_CODE, C_DAI_CODE, N_WAY, ");
			sqlBuffer.append(" N_PORT_MONEY, N_ORIG_MONEY ");
			sqlBuffer.append(" FROM T_D_AI_ACT_VAL WHERE N_CHECK_STATE =1  AND C_PORT_CODE = ? AND D_CHK_ACC = ?");
			sqlBuffer.append(" UNION ALL ");
			sqlBuffer.append(" SELECT C_PORT_CODE, D_CHK_ACC, C_DT_CODE, ");
			sqlBuffer.append(" C_RELA_CODE, C_DAI_CODE, N_WAY, ");
			sqlBuffer.append(" N_PORT_MONEY, N_ORIG_MONEY ");
			sqlBuffer.append(" FROM R_D_AI_ACT_VAL ");
			sqlBuffer.append(" ) J ");
			sqlBuffer.append(" ON J.C_PORT_CODE = T.C_PORT_CODE ");
			sqlBuffer.append(" AND J.D_CHK_ACC = T.D_TRADE ");
			sqlBuffer.append(" AND J.C_DT_CODE = T.C_DV_TYPE_SUB ");
			sqlBuffer.append(" AND J.C_RELA_CODE = T.C_IDEN ");
			sqlBuffer.append(" AND J.N_WAY = 1 ");
			sqlBuffer.append(" AND V.N_WAY = -1 ");
			sqlBuffer.append(" LEFT JOIN ( ");
			sqlBuffer.append(" SELECT C_PORT_CODE, D_CHK_ACC, C_DT_CODE, ");
			sqlBuffer.append(" C_RELA_CODE, C_DAI_CODE, N_WAY, ");
			sqlBuffer.append(" N_PORT_MONEY, N_ORIG_MONEY ");
			sqlBuffer.append(" FROM T_D_AI_ACT_VAL WHERE N_CHECK_STATE =1  AND C_PORT_CODE = ? AND D_CHK_ACC = ?");
			sqlBuffer.append(" UNION ALL ");
			sqlBuffer.append(" SELECT C_PORT_CODE, D_CHK_ACC, C_DT_CODE, ");
			sqlBuffer.append(" C_RELA_CODE, C_DAI_CODE, N_WAY, ");
			sqlBuffer.append(" N_PORT_MONEY, N_ORIG_MONEY ");
			sqlBuffer.append(" FROM R_D_AI_ACT_VAL ");
			sqlBuffer.append(" ) D ");
			sqlBuffer.append(" ON D.C_PORT_CODE = T.C_PORT_CODE ");
			sqlBuffer.append(" AND D.D_CHK_ACC = T.D_TRADE ");
			sqlBuffer.append(" AND D.C_DT_CODE = T.C_DV_TYPE_SUB ");
			sqlBuffer.append(" AND D.C_RELA_CODE = T.C_IDEN ");
			sqlBuffer.append(" AND D.C_DAI_CODE <> 'HDSY' ");
			sqlBuffer.append(" AND D.N_WAY = -1 ");
			sqlBuffer.append(" AND V.N_WAY = -1 ");
			sqlBuffer.append(" WHERE T.C_PORT_CODE = ? AND T.D_TRADE = ? AND T.C_DV_TYPE_SUB IN ('ZJHH_HH','ZJHH_HB') AND T.C_DC_CODE <> T.C_DC_CODE_I ");
			sqlBuffer.append(" AND T.N_CHECK_STATE = 1 ORDER BY T.C_CA_CODE_SETT_DUE");
			sqlBuffer.append(" ) GROUP BY D_TRADE, C_PORT_CODE, C_DC_CODE_O, C_DC_CODE_I, C_CA_CODE_O, C_CA_CODE_I ");			
			Object[] sqlParams = new Object[] {
					port,
					accDate,
					port,
					accDate,
					port,
					accDate,
					port,
					accDate
			};
			pst = QueryRunner.preparedStatement(getDbConn(),sqlBuffer.toString(),sqlParams);
			rs = pst.executeQuery();
			while(rs.next()){
				book = new VatJRBook();
				book.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
				book.setD_BOOK_DATE(rs.getDate("D_TRADE"));
				book.setC_SEC_CODE(VocabularyConsts.Blank);
				book.setC_DATA_IDF(VocabularyConsts.Z);
				book.setC_DT_CODE(VocabularyConsts.Blank);
				book.setC_DTA_CODE(VocabularyConsts.Blank);
				book.setC_DV_INVEST_CLS(VocabularyConsts.Blank);
				book.setC_DV_ISSUE_MODE(VocabularyConsts.Blank);
				book.setC_FEE_CODE(VocabularyConsts.Blank);
				book.setC_MKT_CODE(VocabularyConsts.Blank);
				book.setC_SEC_VAR_CODE(VocabularyConsts.Blank);
				book.setC_CA_CODE_O(rs.getString("C_CA_CODE_O"));
				book.setC_DC_CODE_O(rs.getString("C_DC_CODE_O"));
				book.setN_PORT_COST(rs.getBigDecimal("N_TD_MONEY"));
				book.setC_CA_CODE_I(rs.getString("C_CA_CODE_I"));
				book.setC_DC_CODE_I(rs.getString("C_DC_CODE_I"));
				book.setN_PORT_PRICE(rs.getBigDecimal("N_TD_MONEY_I"));
				book.setN_BASE(rs.getBigDecimal("HDSY"));
				book.setC_KM_CODE(VocabularyConsts.STAR);
				book.setC_KM_NAME(VocabularyConsts.STAR);
				hdsyBookList.add(book);
			}
		}catch(Exception e){
			this.logger.log("查询汇兑损益增值税台账基础数据失败!",e);
			throw e;
		}finally {
			DBUtils.cleanUp(rs, pst);
		}
		return hdsyBookList;
	}
	
	
}
